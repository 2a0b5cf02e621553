/*
 * Stand-in of the streaming library rtmp-rtsp-stream-client-java (not served by any registry) for
 * the project's tests on Robolectric: it captures, encodes and sends nothing.
 */
package com.pedro.rtplibrary.rtsp;

import android.view.SurfaceView;

import com.pedro.rtsp.utils.ConnectCheckerRtsp;

/**
 * Camera preview drawn on a SurfaceView, with an RTSP stream and a local record. Only the preview
 * can be started here, so it never streams nor records.
 */
public class RtspCamera2 {
    private final ConnectCheckerRtsp connectChecker;
    private boolean onPreview;

    public RtspCamera2(SurfaceView surfaceView, ConnectCheckerRtsp connectChecker) {
        this.connectChecker = connectChecker;
    }

    public boolean isOnPreview() {
        return onPreview;
    }

    /**
     * Always false: nothing starts a record.
     */
    public boolean isRecording() {
        return false;
    }

    /**
     * Always false: nothing starts a stream.
     */
    public boolean isStreaming() {
        return false;
    }

    public void startPreview() {
        onPreview = true;
    }

    public void stopPreview() {
        onPreview = false;
    }

    /**
     * Does nothing, as no record is ever running.
     */
    public void stopRecord() {
    }

    /**
     * Reports the disconnection to the checker.
     */
    public void stopStream() {
        connectChecker.onDisconnectRtsp();
    }

    /**
     * Would switch between the front and back camera; no camera is opened here.
     */
    public void switchCamera() {
    }
}
