/*
 * Mutable set of video and audio encoding settings. Values come from the all-args constructor or
 * from package-private setters, which QualityBuilder uses. QualityBuilder.create starts from fixed
 * defaults, and each builder call overwrites some of them. Bitrates passed to the builder are
 * multiplied by 1024 before storing.
 */
package ru.melvivan.esport.android.streaming;

public class Quality {

    private String nameId;
    private int width;
    private int height;
    private int fps;
    private int videoBitrate;
    private int rotation;
    private int dpi;

    private int audioBitrate;
    private int sampleRate;
    private boolean isStereo;
    private boolean echoCanceler;
    private boolean noiseSuppressor;


    public Quality(String nameId, int width, int height, int fps, int videoBitrate, int rotation, int dpi,
                    int audioBitrate, int sampleRate, boolean isStereo, boolean echoCanceler, boolean noiseSuppressor) {
        this.nameId = nameId;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.videoBitrate = videoBitrate;
        this.rotation = rotation;
        this.dpi = dpi;
        this.audioBitrate = audioBitrate;
        this.sampleRate = sampleRate;
        this.isStereo = isStereo;
        this.echoCanceler = echoCanceler;
        this.noiseSuppressor = noiseSuppressor;
    }

    public String getNameId() {
        return nameId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getRotation() {
        return rotation;
    }

    public int getDpi() {
        return dpi;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public boolean isStereo() {
        return isStereo;
    }

    public boolean isEchoCanceler() {
        return echoCanceler;
    }

    public boolean isNoiseSuppressor() {
        return noiseSuppressor;
    }

    /**
     * Setters are package-private, so code outside this package can read a Quality but not change
     * it.
     */
    void setNameId(String nameId) {
        this.nameId = nameId;
    }

    void setWidth(int width) {
        this.width = width;
    }

    void setHeight(int height) {
        this.height = height;
    }

    void setFps(int fps) {
        this.fps = fps;
    }

    void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    void setRotation(int rotation) {
        this.rotation = rotation;
    }

    void setDpi(int dpi) {
        this.dpi = dpi;
    }

    void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    void setStereo(boolean stereo) {
        isStereo = stereo;
    }

    void setEchoCanceler(boolean echoCanceler) {
        this.echoCanceler = echoCanceler;
    }

    void setNoiseSuppressor(boolean noiseSuppressor) {
        this.noiseSuppressor = noiseSuppressor;
    }

    /**
     * Lists every field, which makes two qualities easy to compare in logs.
     */
    @Override
    public String toString() {
        return "Quality{" +
                "nameId='" + nameId + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", videoBitrate=" + videoBitrate +
                ", rotation=" + rotation +
                ", dpi=" + dpi +
                ", audioBitrate=" + audioBitrate +
                ", sampleRate=" + sampleRate +
                ", isStereo=" + isStereo +
                ", echoCanceler=" + echoCanceler +
                ", noiseSuppressor=" + noiseSuppressor +
                '}';
    }



    /**
     * Wraps a single Quality and changes it in place. build returns that same instance, so later
     * builder calls still change a Quality that was already built.
     */
    public static class QualityBuilder {

        private Quality quality;

        private QualityBuilder(Quality quality) {
            this.quality = quality;
        }

        public static QualityBuilder create(String nameId) {
            // Defaults are 640x480 at 30 fps, video 1200*1024 = 1228800, rotation 0, dpi 320,
            // audio 128*1024 = 131072, 44100 Hz, mono, echo canceler and noise suppressor off. The
            // builder has no rotation method, so rotation stays 0.
            return new QualityBuilder(new Quality(nameId,
                    640, 480, 30,
                    1200 * 1024, 0, 320,
                    128 * 1024, 44100,
                    false,
                    false,
                    false
            ));
        }

        public QualityBuilder video(int width, int height, int bitratePerKb) {
            quality.setWidth(width);
            quality.setHeight(height);
            // Example: video(1280, 720, 2500) stores 2560000; an input above 2097151 overflows
            // int.
            quality.setVideoBitrate(bitratePerKb * 1024);
            return this;
        }

        public QualityBuilder fps(int fps) {
            quality.setFps(fps);
            return this;
        }

        public QualityBuilder dpi(int dpi) {
            quality.setDpi(dpi);
            return this;
        }

        public QualityBuilder audio(int bitratePerKb) {
            // Example: audio(192) stores 196608, and the same int overflow applies as for video.
            quality.setAudioBitrate(bitratePerKb * 1024);
            return this;
        }

        /**
         * Mono is already the default, so this matters only after stereo(); whichever of the two
         * is called last wins.
         */
        public QualityBuilder mono() {
            quality.setStereo(false);
            return this;
        }
        public QualityBuilder stereo() {
            quality.setStereo(true);
            return this;
        }
        /**
         * The builder can only turn echo cancelling and noise suppression on; the defaults leave
         * both off.
         */
        public QualityBuilder cancelEcho() {
            quality.setEchoCanceler(true);
            return this;
        }

        public QualityBuilder suppressNoise() {
            quality.setNoiseSuppressor(true);
            return this;
        }

        public Quality build() {
            return quality;
        }

    }

}
