/*
 * Dagger members injector for EsportApp: it holds one Provider per @Inject field, and
 * injectMembers calls get() on each provider and writes the result straight into the matching
 * field through the static inject methods. The fields on EsportApp are package-private, which is
 * why this class lives in the same package and assigns them directly. The static inject methods
 * can also be called on their own to set a single field, for example in a test.
 */
package ru.melvivan.esport.android;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.ApplicationService;
import ru.melvivan.esport.android.core.BackendApiService;
import ru.melvivan.esport.android.core.BellService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.SettingsService;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.storage.StorageService;

public final class EsportApp_MembersInjector implements MembersInjector<EsportApp> {
  /**
   * Each provider stays untouched until injectMembers runs, so building this injector creates none
   * of the services.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ApplicationService> applicationServiceProvider;

  private final Provider<StorageService> storageServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<ProjectData> projectDataProvider;

  private final Provider<BellService> bellServiceProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  private final Provider<MetricaService> metricaServiceProvider;

  private final Provider<BackendApiService> backendApiServiceProvider;

  /**
   * Only stores the providers; no get() happens here, so a provider that would fail does so later,
   * during injectMembers.
   */
  public EsportApp_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ApplicationService> applicationServiceProvider,
      Provider<StorageService> storageServiceProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<BellService> bellServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<MetricaService> metricaServiceProvider,
      Provider<BackendApiService> backendApiServiceProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.applicationServiceProvider = applicationServiceProvider;
    this.storageServiceProvider = storageServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.projectDataProvider = projectDataProvider;
    this.bellServiceProvider = bellServiceProvider;
    this.settingsServiceProvider = settingsServiceProvider;
    this.metricaServiceProvider = metricaServiceProvider;
    this.backendApiServiceProvider = backendApiServiceProvider;
  }

  /**
   * Static factory with the same arguments and order as the constructor; swapping two providers of
   * the same type would compile and inject the wrong field.
   */
  public static MembersInjector<EsportApp> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ApplicationService> applicationServiceProvider,
      Provider<StorageService> storageServiceProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<BellService> bellServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<MetricaService> metricaServiceProvider,
      Provider<BackendApiService> backendApiServiceProvider) {
    return new EsportApp_MembersInjector(androidInjectorProvider, applicationServiceProvider, storageServiceProvider, accountServiceProvider, projectDataProvider, bellServiceProvider, settingsServiceProvider, metricaServiceProvider, backendApiServiceProvider);
  }

  /**
   * Fields are filled in a fixed order, androidInjector first and backendApiService last, and all
   * are set before this returns; EsportApp.onCreate reads settingsService right after injection,
   * so every provider must yield a usable value here.
   */
  @Override
  public void injectMembers(EsportApp instance) {
    injectAndroidInjector(instance, androidInjectorProvider.get());
    injectApplicationService(instance, applicationServiceProvider.get());
    injectStorageService(instance, storageServiceProvider.get());
    injectAccountService(instance, accountServiceProvider.get());
    injectProjectData(instance, projectDataProvider.get());
    injectBellService(instance, bellServiceProvider.get());
    injectSettingsService(instance, settingsServiceProvider.get());
    injectMetricaService(instance, metricaServiceProvider.get());
    injectBackendApiService(instance, backendApiServiceProvider.get());
  }

  /**
   * Plain field assignments without null checks: a null from a provider is stored as is and only
   * fails later, where EsportApp first uses that field.
   */
  public static void injectAndroidInjector(
      EsportApp instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  public static void injectApplicationService(EsportApp instance,
      ApplicationService applicationService) {
    instance.applicationService = applicationService;
  }

  public static void injectStorageService(EsportApp instance, StorageService storageService) {
    instance.storageService = storageService;
  }

  public static void injectAccountService(EsportApp instance, AccountService accountService) {
    instance.accountService = accountService;
  }

  public static void injectProjectData(EsportApp instance, ProjectData projectData) {
    instance.projectData = projectData;
  }

  public static void injectBellService(EsportApp instance, BellService bellService) {
    instance.bellService = bellService;
  }

  public static void injectSettingsService(EsportApp instance, SettingsService settingsService) {
    instance.settingsService = settingsService;
  }

  public static void injectMetricaService(EsportApp instance, MetricaService metricaService) {
    instance.metricaService = metricaService;
  }

  public static void injectBackendApiService(EsportApp instance,
      BackendApiService backendApiService) {
    instance.backendApiService = backendApiService;
  }
}
