/*
 * Dagger Factory for SettingsService. Each get() calls the static EsportModule.settingsService and
 * rejects a null result; that provider picks fixed flags under Robolectric and defaults otherwise.
 * create() returns one shared factory.
 */
package ru.melvivan.esport.android.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EsportModule_SettingsServiceFactory implements Factory<SettingsService> {
    @Override
    public SettingsService get() {
        return settingsService();
    }

    public static EsportModule_SettingsServiceFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static SettingsService settingsService() {
        return Preconditions.checkNotNullFromProvides(EsportModule.settingsService());
    }

    private static final class InstanceHolder {
        private static final EsportModule_SettingsServiceFactory INSTANCE = new EsportModule_SettingsServiceFactory();
    }
}
