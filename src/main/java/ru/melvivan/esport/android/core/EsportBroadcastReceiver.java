/*
 * Receives Android broadcasts and passes streaming-status updates on to StreamingService.
 * onReceive first injects its fields from the app component, and the intent action selects the
 * handler. For a status update, the string extra under ACTION selects a StreamingEvent constant,
 * which is sent to the service together with all the intent's extras.
 */
package ru.melvivan.esport.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.streaming.StreamingEvent;
import ru.melvivan.esport.android.streaming.StreamingService;
import ru.melvivan.esport.android.util.util.StringUtils;

public class EsportBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extra key whose value must exactly match a StreamingEvent constant name, because it is
     * passed to valueOf.
     */
    public static final String ACTION = "action";

    public static final String STREAMING_STATUS_UPDATED = "ru.melvivan.esport.android.STREAMING_STATUS_UPDATED";

    private static final Logger LOGGER = LoggerFactory.getLogger(EsportBroadcastReceiver.class);

    @Inject
    StreamingService streamingService;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run before the handlers, since the system builds the receiver itself and
        // streamingService is null until this fills it.
        EsportApp.getEsportComponent().inject(this);

        String action = intent.getAction();

        // A broadcast without an action is logged and dropped here, so the String switch below
        // never gets null, which would throw NullPointerException.
        if (null == action) {
            LOGGER.warn("Broadcast with no Action received");
            return;
        }

        LOGGER.info("Broadcast received: " + action);

        switch (action) {
            case STREAMING_STATUS_UPDATED:
                handleStreamingStatusUpdated(intent);
                break;
            default:
                LOGGER.warn("Unknown action received: " + action);
        }
    }

    private void handleStreamingStatusUpdated(Intent intent) {
        String action = intent.getStringExtra(ACTION);

        // When hasText rejects the extra, the broadcast stops here instead of reaching valueOf.
        if (!StringUtils.hasText(action)) {
            LOGGER.warn("Streaming status updated, NO ACTION");
            return;
        }

        // valueOf accepts only the exact constant name, so any other text throws
        // IllegalArgumentException out of onReceive.
        StreamingEvent streamingEvent = StreamingEvent.valueOf(action);
        LOGGER.info("Streaming status updated: " + action);

        // The service gets the whole extras bundle, including the ACTION entry already parsed
        // above.
        streamingService.handleAction(streamingEvent, intent.getExtras());
    }
}
