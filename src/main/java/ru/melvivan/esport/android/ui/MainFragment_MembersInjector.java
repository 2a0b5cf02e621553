/*
 * Fills MainFragment's five @Inject fields from Dagger providers: the app, account service,
 * project data, route service and a games service. The constructor and create only keep the
 * providers, and injectMembers asks each of them once per call, in declaration order, before
 * writing the result into the field. The static setters assign the fields directly, one per field,
 * so single fields can be set on their own as well; since the fields are package-private, this
 * class must live in MainFragment's package. The games-service field is named gameService,
 * matching gameServiceProvider.
 */
package ru.melvivan.esport.android.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.GamesService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  private final Provider<EsportApp> appProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<ProjectData> projectDataProvider;

  private final Provider<RouteService> routeServiceProvider;

  /**
   * The only dependency here that MainFragment2 does not also take.
   */
  private final Provider<GamesService> gameServiceProvider;

  public MainFragment_MembersInjector(
      Provider<EsportApp> appProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<GamesService> gameServiceProvider) {
    this.appProvider = appProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.projectDataProvider = projectDataProvider;
    this.routeServiceProvider = routeServiceProvider;
    this.gameServiceProvider = gameServiceProvider;
  }

  public static MembersInjector<MainFragment> create(
      Provider<EsportApp> appProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<GamesService> gameServiceProvider) {
    // Equivalent to the constructor, offered as a static factory.
    return new MainFragment_MembersInjector(
        appProvider, accountServiceProvider, projectDataProvider, routeServiceProvider, gameServiceProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    // Providers are asked in a fixed order; if one throws, the fields after it stay unset.
    injectApp(instance, appProvider.get());
    injectAccountService(instance, accountServiceProvider.get());
    injectProjectData(instance, projectDataProvider.get());
    injectRouteService(instance, routeServiceProvider.get());
    injectGameService(instance, gameServiceProvider.get());
  }

  public static void injectApp(MainFragment instance, EsportApp app) {
    instance.app = app;
  }

  public static void injectAccountService(MainFragment instance, AccountService accountService) {
    instance.accountService = accountService;
  }

  public static void injectProjectData(MainFragment instance, ProjectData projectData) {
    instance.projectData = projectData;
  }

  public static void injectRouteService(MainFragment instance, RouteService routeService) {
    instance.routeService = routeService;
  }

  public static void injectGameService(MainFragment instance, GamesService gameService) {
    instance.gameService = gameService;
  }
}
