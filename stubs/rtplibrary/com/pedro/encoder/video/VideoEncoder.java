/*
 * Stand-in of the streaming library rtmp-rtsp-stream-client-java (not served by any registry) for
 * the project's tests on Robolectric: it captures, encodes and sends nothing.
 */
package com.pedro.encoder.video;

import com.pedro.rtplibrary.rtmp.RtmpDisplay;

/**
 * Video encoder of a display. It holds the display it would hand encoded frames to and encodes
 * nothing.
 */
public class VideoEncoder {
    private final RtmpDisplay display;

    public VideoEncoder(RtmpDisplay display) {
        this.display = display;
    }
}
