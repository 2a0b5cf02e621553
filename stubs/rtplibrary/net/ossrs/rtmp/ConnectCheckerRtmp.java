/*
 * Stand-in of the streaming library rtmp-rtsp-stream-client-java (not served by any registry) for
 * the project's tests on Robolectric: it captures, encodes and sends nothing.
 */
package net.ossrs.rtmp;

/**
 * Receives the outcome of an RTMP stream started by RtmpDisplay.
 */
public interface ConnectCheckerRtmp {

    void onConnectionSuccessRtmp();

    void onConnectionFailedRtmp(String reason);

    void onNewBitrateRtmp(long bitrate);

    void onDisconnectRtmp();

    void onAuthErrorRtmp();

    void onAuthSuccessRtmp();
}
