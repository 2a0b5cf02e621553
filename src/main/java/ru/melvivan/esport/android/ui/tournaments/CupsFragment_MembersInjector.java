/*
 * Fills the four injected fields of a CupsFragment from providers kept since construction.
 * injectMembers asks each provider once per call, in the order app, account service, project data,
 * route service. It assigns the fields through static one-field setters, which can also be called
 * on their own. The fields are package-private, so this class must live in the fragment's package
 * for the assignments to compile.
 */
package ru.melvivan.esport.android.ui.tournaments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;

public final class CupsFragment_MembersInjector implements MembersInjector<CupsFragment> {
  private final Provider<EsportApp> appProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<ProjectData> projectDataProvider;

  private final Provider<RouteService> routeServiceProvider;

  public CupsFragment_MembersInjector(
      Provider<EsportApp> appProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<RouteService> routeServiceProvider) {
    this.appProvider = appProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.projectDataProvider = projectDataProvider;
    this.routeServiceProvider = routeServiceProvider;
  }

  /**
   * Static factory with the same effect as the constructor, returning it typed as a
   * MembersInjector.
   */
  public static MembersInjector<CupsFragment> create(
      Provider<EsportApp> appProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<RouteService> routeServiceProvider) {
    return new CupsFragment_MembersInjector(
        appProvider, accountServiceProvider, projectDataProvider, routeServiceProvider);
  }

  /**
   * Each call takes new values from the providers, so whether fragments share instances depends on
   * how the providers are scoped.
   */
  @Override
  public void injectMembers(CupsFragment instance) {
    injectApp(instance, appProvider.get());
    injectAccountService(instance, accountServiceProvider.get());
    injectProjectData(instance, projectDataProvider.get());
    injectRouteService(instance, routeServiceProvider.get());
  }

  public static void injectApp(CupsFragment instance, EsportApp app) {
    instance.app = app;
  }

  public static void injectAccountService(CupsFragment instance, AccountService accountService) {
    instance.accountService = accountService;
  }

  public static void injectProjectData(CupsFragment instance, ProjectData projectData) {
    instance.projectData = projectData;
  }

  public static void injectRouteService(CupsFragment instance, RouteService routeService) {
    instance.routeService = routeService;
  }
}
