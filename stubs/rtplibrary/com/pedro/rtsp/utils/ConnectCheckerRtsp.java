/*
 * Stand-in of the streaming library rtmp-rtsp-stream-client-java (not served by any registry) for
 * the project's tests on Robolectric: it captures, encodes and sends nothing.
 */
package com.pedro.rtsp.utils;

/**
 * Receives the outcome of an RTSP stream of RtspCamera2.
 */
public interface ConnectCheckerRtsp {

    void onConnectionSuccessRtsp();

    void onConnectionFailedRtsp(String reason);

    void onNewBitrateRtsp(long bitrate);

    void onDisconnectRtsp();

    void onAuthErrorRtsp();

    void onAuthSuccessRtsp();
}
