/*
 * Holds the app's feature switches. Four flags are set once in the constructor and never change;
 * the debug and restream answers are constants.
 */
package ru.melvivan.esport.android.core;

public class SettingsService {

    private final boolean metricaEnabled;

    private final boolean httpLogging;

    private final boolean sentryEnabled;

    private final boolean cloudMessagingEnabled;

    public SettingsService(){
        // The values follow the constructor's parameter order, not the field order: HTTP logging
        // off, Metrica on, cloud messaging on, Sentry on.
        this(false, true, true, true);
    }

    public SettingsService(boolean httpLogging,
                           boolean metricaEnabled,
                           boolean cloudMessagingEnabled,
                           boolean sentryEnabled){
        this.metricaEnabled = metricaEnabled;
        this.httpLogging = httpLogging;
        this.sentryEnabled = sentryEnabled;
        this.cloudMessagingEnabled = cloudMessagingEnabled;
    }

    public boolean isMetricaEnabled() {
        return metricaEnabled;
    }

    /**
     * isDebugMode returns false, so this always returns true.
     */
    public boolean isAutoRefreshDataEnabled() {
        return !isDebugMode();
    }

    public boolean isHttpLogging() {
        return httpLogging;
    }

    public boolean isSentryEnabled() {
        return sentryEnabled;
    }

    public boolean isCloudMessagingEnabled() {
        return cloudMessagingEnabled;
    }

    public boolean isDebugMode() {
        return false;
    }

    public boolean isRestreamEnabled() {
        return true;
    }
}
