/*
 * Fills MainFragment2's four @Inject fields from Dagger providers. The constructor and create only
 * store the providers; nothing is fetched until injectMembers, which calls get on each provider
 * once per call, in the order app, account service, project data, route service. The static
 * setters write the fields directly, so they also work for injecting one field at a time; because
 * the fields are package-private, this class must stay in MainFragment2's package.
 */
package ru.melvivan.esport.android.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;

public final class MainFragment2_MembersInjector implements MembersInjector<MainFragment2> {
  /**
   * Held rather than resolved, so each injectMembers call gets whatever the provider returns at
   * that moment.
   */
  private final Provider<EsportApp> appProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<ProjectData> projectDataProvider;

  private final Provider<RouteService> routeServiceProvider;

  public MainFragment2_MembersInjector(
      Provider<EsportApp> appProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<RouteService> routeServiceProvider) {
    this.appProvider = appProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.projectDataProvider = projectDataProvider;
    this.routeServiceProvider = routeServiceProvider;
  }

  public static MembersInjector<MainFragment2> create(
      Provider<EsportApp> appProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<RouteService> routeServiceProvider) {
    // Same as calling the constructor; the static form lets callers refer to it as a factory
    // method.
    return new MainFragment2_MembersInjector(
        appProvider, accountServiceProvider, projectDataProvider, routeServiceProvider);
  }

  @Override
  public void injectMembers(MainFragment2 instance) {
    // A provider that fails here leaves the later fields unset.
    injectApp(instance, appProvider.get());
    injectAccountService(instance, accountServiceProvider.get());
    injectProjectData(instance, projectDataProvider.get());
    injectRouteService(instance, routeServiceProvider.get());
  }

  public static void injectApp(MainFragment2 instance, EsportApp app) {
    instance.app = app;
  }

  public static void injectAccountService(MainFragment2 instance, AccountService accountService) {
    instance.accountService = accountService;
  }

  public static void injectProjectData(MainFragment2 instance, ProjectData projectData) {
    instance.projectData = projectData;
  }

  public static void injectRouteService(MainFragment2 instance, RouteService routeService) {
    instance.routeService = routeService;
  }
}
