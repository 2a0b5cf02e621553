/*
 * Stand-in of the streaming library rtmp-rtsp-stream-client-java (not served by any registry) for
 * the project's tests on Robolectric: it captures, encodes and sends nothing.
 */
package com.pedro.rtplibrary.rtmp;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;

import com.pedro.encoder.video.VideoEncoder;

import java.net.URI;
import java.net.URISyntaxException;

import net.ossrs.rtmp.ConnectCheckerRtmp;

/**
 * Screen capture streamed over RTMP. It keeps the prepared, streaming and audio state and reports
 * connections to its ConnectCheckerRtmp: an address counts as reachable when it is a well-formed
 * rtmp:// or rtmps:// URI with a host and a path. Nothing starts a local record.
 */
public class RtmpDisplay {
    protected VideoEncoder videoEncoder;

    private final Context context;
    private final ConnectCheckerRtmp connectChecker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reConnect = () -> startStream(this.url);

    private boolean audioPrepared;
    private boolean videoPrepared;
    private volatile boolean streaming;
    private volatile boolean audioMuted;
    private int reTries;
    private String url;

    public RtmpDisplay(Context context, boolean useOpengl, ConnectCheckerRtmp connectChecker) {
        this.context = context;
        this.connectChecker = connectChecker;
        this.videoEncoder = new VideoEncoder(this);
    }

    public boolean isStreaming() {
        return streaming;
    }

    /**
     * Always false: nothing starts a record.
     */
    public boolean isRecording() {
        return false;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void enableAudio() {
        audioMuted = false;
    }

    public void disableAudio() {
        audioMuted = true;
    }

    /**
     * True when bitrate and sample rate are positive.
     */
    public boolean prepareAudio(int bitrate, int sampleRate, boolean isStereo, boolean echoCanceler,
                                boolean noiseSuppressor) {
        audioPrepared = bitrate > 0 && sampleRate > 0;
        return audioPrepared;
    }

    /**
     * True when width, height, fps, bitrate and dpi are positive and rotation is 0, 90, 180 or 270.
     */
    public boolean prepareVideo(int width, int height, int fps, int bitrate, int rotation, int dpi) {
        videoPrepared = width > 0 && height > 0 && fps > 0 && bitrate > 0 && dpi > 0
                && rotation % 90 == 0 && rotation >= 0 && rotation < 360;
        return videoPrepared;
    }

    /**
     * The screen-capture consent request, to be started for a result that goes to setIntentResult.
     */
    public Intent sendIntent() {
        MediaProjectionManager manager =
                (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return manager.createScreenCaptureIntent();
    }

    /**
     * Takes the result of the consent request; the projection it grants is never opened here.
     */
    public void setIntentResult(int resultCode, Intent data) {
    }

    /**
     * Number of reTry calls that may still reconnect.
     */
    public void setReTries(int reTries) {
        this.reTries = reTries;
    }

    /**
     * Reports onConnectionSuccessRtmp and streams when the url is a well-formed rtmp:// or rtmps://
     * address with a host and a path; otherwise reports onConnectionFailedRtmp and does not stream.
     * As a connection takes a round trip, the report comes after this returns (on the main looper).
     *
     * @throws IllegalStateException when video has not been prepared
     */
    public void startStream(String url) {
        if (!videoPrepared) {
            throw new IllegalStateException("Video is not prepared");
        }
        this.url = url;
        String reason = malformation(url);
        if (reason == null) {
            streaming = true;
            handler.post(connectChecker::onConnectionSuccessRtmp);
        } else {
            streaming = false;
            handler.post(() -> connectChecker.onConnectionFailedRtmp(reason));
        }
    }

    /**
     * Cancels a pending reconnection, stops streaming and reports onDisconnectRtmp.
     */
    public void stopStream() {
        handler.removeCallbacks(reConnect);
        streaming = false;
        connectChecker.onDisconnectRtmp();
    }

    /**
     * Does nothing, as no record is ever running.
     */
    public void stopRecord() {
    }

    /**
     * Streams the last url again after the delay (on the main looper), using one of the retries
     * set by setReTries. False, with nothing scheduled, when none is left or no stream was started.
     */
    public boolean reTry(long delay, String reason) {
        if (reTries <= 0 || url == null) {
            return false;
        }
        reTries--;
        handler.removeCallbacks(reConnect);
        handler.postDelayed(reConnect, delay);
        return true;
    }

    /**
     * Null for a well-formed address, else why it is not one.
     */
    private static String malformation(String url) {
        if (url == null) {
            return "Endpoint malformed: no url";
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            if (!"rtmp".equalsIgnoreCase(scheme) && !"rtmps".equalsIgnoreCase(scheme)) {
                return "Endpoint malformed, should be rtmp:// or rtmps://: " + url;
            }
            if (uri.getHost() == null) {
                return "Endpoint malformed, no host: " + url;
            }
            String path = uri.getPath();
            if (path == null || path.length() <= 1) {
                return "Endpoint malformed, no path: " + url;
            }
            return null;
        } catch (URISyntaxException e) {
            return "Endpoint malformed: " + e.getMessage();
        }
    }
}
