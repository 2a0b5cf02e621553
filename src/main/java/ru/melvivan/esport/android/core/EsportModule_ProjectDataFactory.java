/*
 * Dagger Factory that builds ProjectData from the SettingsService its provider returns, through
 * the static EsportModule.projectData, and rejects a null result. ProjectData supplies the backend
 * base URL and is applied to every request in EsportModule's HTTP client, so the settings passed
 * in here shape all backend traffic.
 */
package ru.melvivan.esport.android.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EsportModule_ProjectDataFactory implements Factory<ProjectData> {
    private final Provider<SettingsService> settingsServiceProvider;

    public EsportModule_ProjectDataFactory(Provider<SettingsService> settingsServiceProvider) {
        this.settingsServiceProvider = settingsServiceProvider;
    }

    @Override
    public ProjectData get() {
        return projectData(settingsServiceProvider.get());
    }

    public static EsportModule_ProjectDataFactory create(Provider<SettingsService> settingsServiceProvider) {
        return new EsportModule_ProjectDataFactory(settingsServiceProvider);
    }

    public static ProjectData projectData(SettingsService settingsService) {
        return Preconditions.checkNotNullFromProvides(EsportModule.projectData(settingsService));
    }
}
