/*
 * Dagger MembersInjector that fills StreamingActivity's injected fields from fourteen Providers.
 * The constructor and the create factory only store the providers. Each get call happens later,
 * inside injectMembers. That method first sets six fields through CommonActivity_MembersInjector's
 * static setters and then sets eight more through the static setters in this class. EsportApp,
 * AccountService and SettingsService each have two providers, one for the base-class setter and
 * one for this class's setter. Each provider is resolved once per injectMembers call.
 */
package ru.melvivan.esport.android.streaming.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.BellService;
import ru.melvivan.esport.android.core.GamesService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;
import ru.melvivan.esport.android.core.SettingsService;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.restream.ReStreamService;
import ru.melvivan.esport.android.storage.StorageService;
import ru.melvivan.esport.android.streaming.StreamingService;
import ru.melvivan.esport.android.ui.CommonActivity_MembersInjector;

public final class StreamingActivity_MembersInjector implements MembersInjector<StreamingActivity> {
  /**
   * The first six providers feed the CommonActivity_MembersInjector setters, in declaration order.
   */
  private final Provider<EsportApp> esportAppProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<ProjectData> projectDataProvider;

  private final Provider<BellService> bellServiceProvider;

  private final Provider<RouteService> routeServiceProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  /**
   * From here on, providers feed the setters in this class; appProvider is separate from
   * esportAppProvider even though both supply EsportApp.
   */
  private final Provider<EsportApp> appProvider;

  private final Provider<AccountService> accountServiceProvider2;

  private final Provider<StorageService> storageServiceProvider;

  private final Provider<StreamingService> streamingServiceProvider;

  private final Provider<MetricaService> metricaServiceProvider;

  private final Provider<GamesService> gamesServiceProvider;

  private final Provider<SettingsService> settingsServiceProvider2;

  private final Provider<ReStreamService> reStreamServiceProvider;

  /**
   * Only stores the providers; no dependency is created until injectMembers runs.
   */
  public StreamingActivity_MembersInjector(Provider<EsportApp> esportAppProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider, Provider<BellService> bellServiceProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider, Provider<EsportApp> appProvider,
      Provider<AccountService> accountServiceProvider2,
      Provider<StorageService> storageServiceProvider,
      Provider<StreamingService> streamingServiceProvider,
      Provider<MetricaService> metricaServiceProvider, Provider<GamesService> gamesServiceProvider,
      Provider<SettingsService> settingsServiceProvider2,
      Provider<ReStreamService> reStreamServiceProvider) {
    this.esportAppProvider = esportAppProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.projectDataProvider = projectDataProvider;
    this.bellServiceProvider = bellServiceProvider;
    this.routeServiceProvider = routeServiceProvider;
    this.settingsServiceProvider = settingsServiceProvider;
    this.appProvider = appProvider;
    this.accountServiceProvider2 = accountServiceProvider2;
    this.storageServiceProvider = storageServiceProvider;
    this.streamingServiceProvider = streamingServiceProvider;
    this.metricaServiceProvider = metricaServiceProvider;
    this.gamesServiceProvider = gamesServiceProvider;
    this.settingsServiceProvider2 = settingsServiceProvider2;
    this.reStreamServiceProvider = reStreamServiceProvider;
  }

  /**
   * Forwards the providers to the constructor in the same order. Several parameters share a type,
   * such as esportAppProvider and appProvider or settingsServiceProvider and
   * settingsServiceProvider2. Swapping them would still compile but would route each value to the
   * other setter.
   */
  public static MembersInjector<StreamingActivity> create(
      Provider<EsportApp> esportAppProvider, Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider, Provider<BellService> bellServiceProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider, Provider<EsportApp> appProvider,
      Provider<AccountService> accountServiceProvider2,
      Provider<StorageService> storageServiceProvider,
      Provider<StreamingService> streamingServiceProvider,
      Provider<MetricaService> metricaServiceProvider, Provider<GamesService> gamesServiceProvider,
      Provider<SettingsService> settingsServiceProvider2,
      Provider<ReStreamService> reStreamServiceProvider) {
    return new StreamingActivity_MembersInjector(esportAppProvider, accountServiceProvider, projectDataProvider, bellServiceProvider, routeServiceProvider, settingsServiceProvider, appProvider, accountServiceProvider2, storageServiceProvider, streamingServiceProvider, metricaServiceProvider, gamesServiceProvider, settingsServiceProvider2, reStreamServiceProvider);
  }

  /**
   * Resolves each provider exactly once and writes the result. Whether the two EsportApp,
   * AccountService or SettingsService writes receive the same object depends on how each provider
   * is bound, not on this code.
   */
  @Override
  public void injectMembers(StreamingActivity instance) {
    // Base-class setters run first, so all six of those fields are filled before any field handled
    // in this class.
    CommonActivity_MembersInjector.injectEsportApp(instance, esportAppProvider.get());
    CommonActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    CommonActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    CommonActivity_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    CommonActivity_MembersInjector.injectRouteService(instance, routeServiceProvider.get());
    CommonActivity_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    // Setters of this class start here; they take the second EsportApp, AccountService and
    // SettingsService providers.
    injectApp(instance, appProvider.get());
    injectAccountService(instance, accountServiceProvider2.get());
    injectStorageService(instance, storageServiceProvider.get());
    injectStreamingService(instance, streamingServiceProvider.get());
    injectMetricaService(instance, metricaServiceProvider.get());
    injectGamesService(instance, gamesServiceProvider.get());
    injectSettingsService(instance, settingsServiceProvider2.get());
    injectReStreamService(instance, reStreamServiceProvider.get());
  }

  /**
   * Static setters assign instance fields directly, so each named field must be accessible from
   * this package. Any one of them can be called alone to set a single dependency.
   */
  public static void injectApp(StreamingActivity instance, EsportApp app) {
    instance.app = app;
  }

  /**
   * Writes instance.accountService through the StreamingActivity reference, using
   * accountServiceProvider2 rather than the provider passed to the base setter.
   */
  public static void injectAccountService(StreamingActivity instance,
      AccountService accountService) {
    instance.accountService = accountService;
  }

  public static void injectStorageService(StreamingActivity instance,
      StorageService storageService) {
    instance.storageService = storageService;
  }

  /**
   * Sets the streaming service field; called after the storage service in injectMembers.
   */
  public static void injectStreamingService(StreamingActivity instance,
      StreamingService streamingService) {
    instance.streamingService = streamingService;
  }

  public static void injectMetricaService(StreamingActivity instance,
      MetricaService metricaService) {
    instance.metricaService = metricaService;
  }

  public static void injectGamesService(StreamingActivity instance, GamesService gamesService) {
    instance.gamesService = gamesService;
  }

  /**
   * Takes the value from settingsServiceProvider2; the base setter with the same name received
   * settingsServiceProvider.
   */
  public static void injectSettingsService(StreamingActivity instance,
      SettingsService settingsService) {
    instance.settingsService = settingsService;
  }

  /**
   * Last setter in injectMembers, so reStreamService is the final field written during injection.
   */
  public static void injectReStreamService(StreamingActivity instance,
      ReStreamService reStreamService) {
    instance.reStreamService = reStreamService;
  }
}
