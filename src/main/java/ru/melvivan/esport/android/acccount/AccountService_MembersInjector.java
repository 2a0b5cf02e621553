/*
 * Fills the injected fields of AccountService from six Providers given at construction.
 * injectMembers takes one instance from each provider and assigns it straight into the matching
 * package-private field, in a fixed order. The static inject methods each set one field and can be
 * called on their own.
 */
package ru.melvivan.esport.android.acccount;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.core.BackendApiService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.SettingsService;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.storage.StorageService;

/**
 * Providers are stored, not resolved; get is called again on every injectMembers run.
 */
public final class AccountService_MembersInjector implements MembersInjector<AccountService> {
  private final Provider<Gson> gsonProvider;

  private final Provider<MetricaService> metricaServiceProvider;

  private final Provider<ProjectData> projectDataProvider;

  private final Provider<StorageService> storageServiceProvider;

  private final Provider<BackendApiService> backendApiServiceProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  public AccountService_MembersInjector(
      Provider<Gson> gsonProvider,
      Provider<MetricaService> metricaServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<StorageService> storageServiceProvider,
      Provider<BackendApiService> backendApiServiceProvider,
      Provider<SettingsService> settingsServiceProvider) {
    this.gsonProvider = gsonProvider;
    this.metricaServiceProvider = metricaServiceProvider;
    this.projectDataProvider = projectDataProvider;
    this.storageServiceProvider = storageServiceProvider;
    this.backendApiServiceProvider = backendApiServiceProvider;
    this.settingsServiceProvider = settingsServiceProvider;
  }

  /**
   * Static factory with the same arguments, in the same order, as the constructor.
   */
  public static MembersInjector<AccountService> create(
      Provider<Gson> gsonProvider,
      Provider<MetricaService> metricaServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<StorageService> storageServiceProvider,
      Provider<BackendApiService> backendApiServiceProvider,
      Provider<SettingsService> settingsServiceProvider) {
    return new AccountService_MembersInjector(
        gsonProvider,
        metricaServiceProvider,
        projectDataProvider,
        storageServiceProvider,
        backendApiServiceProvider,
        settingsServiceProvider);
  }

  @Override
  public void injectMembers(AccountService instance) {
    // Each get may return a shared or a new object, depending on how the provider was bound;
    // nothing here caches the results.
    injectGson(instance, gsonProvider.get());
    injectMetricaService(instance, metricaServiceProvider.get());
    injectProjectData(instance, projectDataProvider.get());
    injectStorageService(instance, storageServiceProvider.get());
    injectBackendApiService(instance, backendApiServiceProvider.get());
    injectSettingsService(instance, settingsServiceProvider.get());
  }

  /**
   * Assigns the field directly, which works because the field is package-private and this class is
   * in the same package.
   */
  public static void injectGson(AccountService instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectMetricaService(AccountService instance, MetricaService metricaService) {
    instance.metricaService = metricaService;
  }

  public static void injectProjectData(AccountService instance, ProjectData projectData) {
    instance.projectData = projectData;
  }

  public static void injectStorageService(AccountService instance, StorageService storageService) {
    instance.storageService = storageService;
  }

  public static void injectBackendApiService(
      AccountService instance, BackendApiService backendApiService) {
    instance.backendApiService = backendApiService;
  }

  public static void injectSettingsService(
      AccountService instance, SettingsService settingsService) {
    instance.settingsService = settingsService;
  }
}
