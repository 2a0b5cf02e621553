/*
 * Dagger members injector for WebActivity: it holds one provider per injected field and, in
 * injectMembers, first fills the fields declared on CommonActivity through that class's injector,
 * then the fields WebActivity declares itself. EsportApp, AccountService, ProjectData and
 * RouteService each appear twice because both classes declare fields of those types, and each
 * field gets its own provider. The static inject methods each write a single field and are what
 * injectMembers calls for the second group.
 */
package ru.melvivan.esport.android.ui.web;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.BellService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;
import ru.melvivan.esport.android.core.SettingsService;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.ui.CommonActivity_MembersInjector;

@SuppressWarnings("WeakerAccess")
public final class WebActivity_MembersInjector implements MembersInjector<WebActivity> {
  /**
   * The first six providers serve CommonActivity's fields; the web-prefixed ones and
   * metricaServiceProvider serve fields declared on WebActivity.
   */
  private final Provider<EsportApp> esportAppProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<ProjectData> projectDataProvider;

  private final Provider<BellService> bellServiceProvider;

  private final Provider<RouteService> routeServiceProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  private final Provider<ProjectData> webProjectDataProvider;

  private final Provider<AccountService> webAccountServiceProvider;

  private final Provider<EsportApp> webEsportAppProvider;

  private final Provider<MetricaService> metricaServiceProvider;

  private final Provider<RouteService> webRouteServiceProvider;

  public WebActivity_MembersInjector(
      Provider<EsportApp> esportAppProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<BellService> bellServiceProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<ProjectData> webProjectDataProvider,
      Provider<AccountService> webAccountServiceProvider,
      Provider<EsportApp> webEsportAppProvider,
      Provider<MetricaService> metricaServiceProvider,
      Provider<RouteService> webRouteServiceProvider) {
    this.esportAppProvider = esportAppProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.projectDataProvider = projectDataProvider;
    this.bellServiceProvider = bellServiceProvider;
    this.routeServiceProvider = routeServiceProvider;
    this.settingsServiceProvider = settingsServiceProvider;
    this.webProjectDataProvider = webProjectDataProvider;
    this.webAccountServiceProvider = webAccountServiceProvider;
    this.webEsportAppProvider = webEsportAppProvider;
    this.metricaServiceProvider = metricaServiceProvider;
    this.webRouteServiceProvider = webRouteServiceProvider;
  }

  /**
   * Factory that takes the providers in the same order as the constructor, which stores them
   * unchanged.
   */
  public static MembersInjector<WebActivity> create(
      Provider<EsportApp> esportAppProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<BellService> bellServiceProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<ProjectData> webProjectDataProvider,
      Provider<AccountService> webAccountServiceProvider,
      Provider<EsportApp> webEsportAppProvider,
      Provider<MetricaService> metricaServiceProvider,
      Provider<RouteService> webRouteServiceProvider) {
    return new WebActivity_MembersInjector(
        esportAppProvider,
        accountServiceProvider,
        projectDataProvider,
        bellServiceProvider,
        routeServiceProvider,
        settingsServiceProvider,
        webProjectDataProvider,
        webAccountServiceProvider,
        webEsportAppProvider,
        metricaServiceProvider,
        webRouteServiceProvider);
  }

  @Override
  public void injectMembers(WebActivity instance) {
    // Superclass fields are filled first, before the WebActivity fields of the same types.
    CommonActivity_MembersInjector.injectEsportApp(instance, esportAppProvider.get());
    CommonActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    CommonActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    CommonActivity_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    CommonActivity_MembersInjector.injectRouteService(instance, routeServiceProvider.get());
    CommonActivity_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    // Each get() is a separate call, so whether CommonActivity's and WebActivity's fields of the
    // same type end up sharing one instance depends on how the provider is scoped.
    injectProjectData(instance, webProjectDataProvider.get());
    injectAccountService(instance, webAccountServiceProvider.get());
    injectEsportApp(instance, webEsportAppProvider.get());
    injectMetricaService(instance, metricaServiceProvider.get());
    injectRouteService(instance, webRouteServiceProvider.get());
  }

  /**
   * Assigns the package-private field directly, which works only because this injector sits in the
   * same package as WebActivity.
   */
  public static void injectProjectData(WebActivity instance, ProjectData projectData) {
    instance.projectData = projectData;
  }

  public static void injectAccountService(WebActivity instance, AccountService accountService) {
    instance.accountService = accountService;
  }

  public static void injectEsportApp(WebActivity instance, EsportApp esportApp) {
    instance.esportApp = esportApp;
  }

  public static void injectMetricaService(WebActivity instance, MetricaService metricaService) {
    instance.metricaService = metricaService;
  }

  public static void injectRouteService(WebActivity instance, RouteService routeService) {
    instance.routeService = routeService;
  }
}
