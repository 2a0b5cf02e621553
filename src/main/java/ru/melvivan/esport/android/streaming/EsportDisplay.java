/*
 * RtmpDisplay subclass whose constructor lets the parent build first, then replaces the inherited
 * videoEncoder field with a new VideoEncoder bound to this instance.
 */
package ru.melvivan.esport.android.streaming;

import android.content.Context;

import com.pedro.encoder.video.VideoEncoder;
import com.pedro.rtplibrary.rtmp.RtmpDisplay;

import net.ossrs.rtmp.ConnectCheckerRtmp;

public class EsportDisplay extends RtmpDisplay {

    public EsportDisplay(Context context,
                         boolean useOpengl,
                         ConnectCheckerRtmp connectChecker) {
        super(context, useOpengl, connectChecker);
        videoEncoder = new VideoEncoder(this);
    }
}
