/*
 * Fills a MainActivity's injected fields with objects from twelve Dagger providers. injectMembers
 * passes the first six provider results to CommonActivity_MembersInjector's static setters and the
 * last six to this class's own static setters, which write MainActivity's fields directly. Each
 * provider's get() is called once per injectMembers call, so whether two activities share an
 * object depends on how that provider is scoped. The static setters can also be called on their
 * own to set a single field.
 */
package ru.melvivan.esport.android.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.BellService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;
import ru.melvivan.esport.android.core.SettingsService;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.streaming.StreamingService;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Providers one to six feed the CommonActivity setters and the remaining six feed MainActivity's
   * setters, so EsportApp, AccountService, ProjectData and BellService each have two providers,
   * one for each set of setters.
   */
  private final Provider<EsportApp> esportAppProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<ProjectData> projectDataProvider;

  private final Provider<BellService> bellServiceProvider;

  private final Provider<RouteService> routeServiceProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  private final Provider<EsportApp> appProvider;

  private final Provider<AccountService> accountServiceProvider2;

  private final Provider<StreamingService> streamingServiceProvider;

  private final Provider<ProjectData> projectDataProvider2;

  private final Provider<BellService> bellServiceProvider2;

  private final Provider<MetricaService> metricaServiceProvider;

  /**
   * Arguments are positional and several share a type, so swapping accountServiceProvider with
   * accountServiceProvider2 still compiles but sends each object to the other field; keep this
   * order in step with create and injectMembers.
   */
  public MainActivity_MembersInjector(
      Provider<EsportApp> esportAppProvider, Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider, Provider<BellService> bellServiceProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider, Provider<EsportApp> appProvider,
      Provider<AccountService> accountServiceProvider2,
      Provider<StreamingService> streamingServiceProvider, Provider<ProjectData> projectDataProvider2,
      Provider<BellService> bellServiceProvider2, Provider<MetricaService> metricaServiceProvider) {
    this.esportAppProvider = esportAppProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.projectDataProvider = projectDataProvider;
    this.bellServiceProvider = bellServiceProvider;
    this.routeServiceProvider = routeServiceProvider;
    this.settingsServiceProvider = settingsServiceProvider;
    this.appProvider = appProvider;
    this.accountServiceProvider2 = accountServiceProvider2;
    this.streamingServiceProvider = streamingServiceProvider;
    this.projectDataProvider2 = projectDataProvider2;
    this.bellServiceProvider2 = bellServiceProvider2;
    this.metricaServiceProvider = metricaServiceProvider;
  }

  /**
   * Only wraps the constructor; callers must pass providers in the same order.
   */
  public static MembersInjector<MainActivity> create(
      Provider<EsportApp> esportAppProvider, Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider, Provider<BellService> bellServiceProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider, Provider<EsportApp> appProvider,
      Provider<AccountService> accountServiceProvider2,
      Provider<StreamingService> streamingServiceProvider,
      Provider<ProjectData> projectDataProvider2, Provider<BellService> bellServiceProvider2,
      Provider<MetricaService> metricaServiceProvider) {
    return new MainActivity_MembersInjector(esportAppProvider, accountServiceProvider, projectDataProvider, bellServiceProvider, routeServiceProvider, settingsServiceProvider, appProvider, accountServiceProvider2, streamingServiceProvider, projectDataProvider2, bellServiceProvider2, metricaServiceProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The CommonActivity setters run first, then MainActivity's own setters, so a field set by
    // both ends up holding the value from the second provider.
    CommonActivity_MembersInjector.injectEsportApp(instance, esportAppProvider.get());
    CommonActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    CommonActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    CommonActivity_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    CommonActivity_MembersInjector.injectRouteService(instance, routeServiceProvider.get());
    CommonActivity_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    // From here each value comes from the second provider of its type, not from the one used
    // above.
    injectApp(instance, appProvider.get());
    injectAccountService(instance, accountServiceProvider2.get());
    injectStreamingService(instance, streamingServiceProvider.get());
    injectProjectData(instance, projectDataProvider2.get());
    injectBellService(instance, bellServiceProvider2.get());
    injectMetricaService(instance, metricaServiceProvider.get());
  }

  /**
   * Each setter assigns straight to the field with no null check, so a null from a provider is
   * stored as is; the fields must be visible from this package.
   */
  public static void injectApp(MainActivity instance, EsportApp app) {
    instance.app = app;
  }

  public static void injectAccountService(MainActivity instance, AccountService accountService) {
    instance.accountService = accountService;
  }

  public static void injectStreamingService(MainActivity instance,
      StreamingService streamingService) {
    instance.streamingService = streamingService;
  }

  public static void injectProjectData(MainActivity instance, ProjectData projectData) {
    instance.projectData = projectData;
  }

  public static void injectBellService(MainActivity instance, BellService bellService) {
    instance.bellService = bellService;
  }

  public static void injectMetricaService(MainActivity instance, MetricaService metricaService) {
    instance.metricaService = metricaService;
  }
}
