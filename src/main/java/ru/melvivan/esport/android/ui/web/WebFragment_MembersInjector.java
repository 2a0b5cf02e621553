/*
 * Sets WebFragment's six @Inject fields for Dagger. The constructor keeps one Provider per
 * dependency. injectMembers asks each provider for a value and hands it to the matching static
 * method, which writes the fragment's package-private field directly.
 */
package ru.melvivan.esport.android.ui.web;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.GamesService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;
import ru.melvivan.esport.android.metrica.MetricaService;

public final class WebFragment_MembersInjector implements MembersInjector<WebFragment> {
  /**
   * Providers are kept as given, and get is called on every injection, so whether two fragments
   * share an instance depends on each provider's scoping.
   */
  private final Provider<ProjectData> projectDataProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<MetricaService> metricaServiceProvider;

  private final Provider<EsportApp> esportAppProvider;

  private final Provider<RouteService> routeServiceProvider;

  private final Provider<GamesService> gamesServiceProvider;

  /**
   * Stores the six providers; none of them is called until injectMembers runs.
   */
  public WebFragment_MembersInjector(
      Provider<ProjectData> projectDataProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<MetricaService> metricaServiceProvider,
      Provider<EsportApp> esportAppProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<GamesService> gamesServiceProvider) {
    this.projectDataProvider = projectDataProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.metricaServiceProvider = metricaServiceProvider;
    this.esportAppProvider = esportAppProvider;
    this.routeServiceProvider = routeServiceProvider;
    this.gamesServiceProvider = gamesServiceProvider;
  }

  /**
   * Same as the constructor. The parameters have distinct types, so passing them in the wrong
   * order fails to compile instead of crossing fields.
   */
  public static MembersInjector<WebFragment> create(Provider<ProjectData> projectDataProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<MetricaService> metricaServiceProvider, Provider<EsportApp> esportAppProvider,
      Provider<RouteService> routeServiceProvider, Provider<GamesService> gamesServiceProvider) {
    return new WebFragment_MembersInjector(projectDataProvider, accountServiceProvider, metricaServiceProvider, esportAppProvider, routeServiceProvider, gamesServiceProvider);
  }

  @Override
  public void injectMembers(WebFragment instance) {
    // Fields are set in this fixed order. If a provider's get throws, the fields set before it
    // stay set and the later ones keep their old values.
    injectProjectData(instance, projectDataProvider.get());
    injectAccountService(instance, accountServiceProvider.get());
    injectMetricaService(instance, metricaServiceProvider.get());
    injectEsportApp(instance, esportAppProvider.get());
    injectRouteService(instance, routeServiceProvider.get());
    injectGamesService(instance, gamesServiceProvider.get());
  }

  /**
   * The annotation records the fully qualified field that this method writes.
   */
  @InjectedFieldSignature("ru.melvivan.esport.android.ui.web.WebFragment.projectData")
  public static void injectProjectData(WebFragment instance, ProjectData projectData) {
    // Direct assignment works because the field is non-private and this class is in the same
    // package; making the field private would break this line.
    instance.projectData = projectData;
  }

  @InjectedFieldSignature("ru.melvivan.esport.android.ui.web.WebFragment.accountService")
  public static void injectAccountService(WebFragment instance, AccountService accountService) {
    instance.accountService = accountService;
  }

  @InjectedFieldSignature("ru.melvivan.esport.android.ui.web.WebFragment.metricaService")
  public static void injectMetricaService(WebFragment instance, MetricaService metricaService) {
    instance.metricaService = metricaService;
  }

  @InjectedFieldSignature("ru.melvivan.esport.android.ui.web.WebFragment.esportApp")
  public static void injectEsportApp(WebFragment instance, EsportApp esportApp) {
    instance.esportApp = esportApp;
  }

  @InjectedFieldSignature("ru.melvivan.esport.android.ui.web.WebFragment.routeService")
  public static void injectRouteService(WebFragment instance, RouteService routeService) {
    instance.routeService = routeService;
  }

  @InjectedFieldSignature("ru.melvivan.esport.android.ui.web.WebFragment.gamesService")
  public static void injectGamesService(WebFragment instance, GamesService gamesService) {
    instance.gamesService = gamesService;
  }
}
