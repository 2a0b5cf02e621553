/*
 * Broadcast receiver that logs each broadcast it gets, plus the "referrer" extra when the intent
 * has extras. It then passes the same context and intent to the Google Analytics
 * CampaignTrackingReceiver, so campaign handling still happens after the logging.
 */
package ru.melvivan.esport.android.metrica;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java8.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReferrerTrackingReceiver extends BroadcastReceiver {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReferrerTrackingReceiver.class);

    private static final String PLAY_STORE_REFERRER_KEY = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        LOGGER.info("ReferrerTrackingReceiver onReceive");
        // getExtras() is null when the intent has no extras, so the referrer line is logged only
        // when a bundle exists; a bundle without the key logs "null".
        Optional.ofNullable(intent.getExtras())
                .ifPresent(extras -> LOGGER.info("ReferrerTrackingReceiver " + extras.getString(PLAY_STORE_REFERRER_KEY)));
        // A new receiver instance is made for every broadcast, and forwarding happens whether or
        // not extras were present.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
