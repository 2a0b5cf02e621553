/*
 * Sets the dependencies of a CommonActivity from six Dagger providers. The constructor or create
 * stores the providers. Each injectMembers call then takes one value from every provider and
 * writes it straight into the matching activity field through the static inject methods. Those
 * methods can also be called on their own to set a single field without building an injector.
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

public final class CommonActivity_MembersInjector implements MembersInjector<CommonActivity> {
  /**
   * Only providers are held here, so no dependency is fetched at construction time. A value is
   * requested from each provider every time injectMembers runs.
   */
  private final Provider<EsportApp> esportAppProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<ProjectData> projectDataProvider;

  private final Provider<BellService> bellServiceProvider;

  private final Provider<RouteService> routeServiceProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  public CommonActivity_MembersInjector(Provider<EsportApp> esportAppProvider,
      Provider<AccountService> accountServiceProvider, Provider<ProjectData> projectDataProvider,
      Provider<BellService> bellServiceProvider, Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider) {
    this.esportAppProvider = esportAppProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.projectDataProvider = projectDataProvider;
    this.bellServiceProvider = bellServiceProvider;
    this.routeServiceProvider = routeServiceProvider;
    this.settingsServiceProvider = settingsServiceProvider;
  }

  /**
   * Static factory that does the same as the constructor, taking the providers in the same order.
   */
  public static MembersInjector<CommonActivity> create(Provider<EsportApp> esportAppProvider,
      Provider<AccountService> accountServiceProvider, Provider<ProjectData> projectDataProvider,
      Provider<BellService> bellServiceProvider, Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider) {
    return new CommonActivity_MembersInjector(esportAppProvider, accountServiceProvider, projectDataProvider, bellServiceProvider, routeServiceProvider, settingsServiceProvider);
  }

  @Override
  public void injectMembers(CommonActivity instance) {
    // Each provider is queried just before its own assignment, in this fixed order. If a provider
    // throws, the fields before it are already set and the fields after it keep their previous
    // values.
    injectEsportApp(instance, esportAppProvider.get());
    injectAccountService(instance, accountServiceProvider.get());
    injectProjectData(instance, projectDataProvider.get());
    injectBellService(instance, bellServiceProvider.get());
    injectRouteService(instance, routeServiceProvider.get());
    injectSettingsService(instance, settingsServiceProvider.get());
  }

  /**
   * Assigns the activity field directly, so that field must be visible from this package. The
   * argument is not checked, so a null is stored as given.
   */
  public static void injectEsportApp(CommonActivity instance, EsportApp esportApp) {
    instance.esportApp = esportApp;
  }

  public static void injectAccountService(CommonActivity instance, AccountService accountService) {
    instance.accountService = accountService;
  }

  public static void injectProjectData(CommonActivity instance, ProjectData projectData) {
    instance.projectData = projectData;
  }

  public static void injectBellService(CommonActivity instance, BellService bellService) {
    instance.bellService = bellService;
  }

  public static void injectRouteService(CommonActivity instance, RouteService routeService) {
    instance.routeService = routeService;
  }

  public static void injectSettingsService(CommonActivity instance,
      SettingsService settingsService) {
    // Like the other inject methods, this overwrites any value the field already holds.
    instance.settingsService = settingsService;
  }
}
