/*
 * A Dagger members injector that fills LaunchActivity's injected fields from seven providers. Six
 * of them feed fields inherited from CommonActivity and are set through
 * CommonActivity_MembersInjector's static helpers. The seventh sets gamesService directly. Each
 * provider's get() is called once per injection, so whether an instance is fresh or shared depends
 * on that provider's binding.
 */
package ru.melvivan.esport.android.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.BellService;
import ru.melvivan.esport.android.core.GamesService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;
import ru.melvivan.esport.android.core.SettingsService;

public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {
  private final Provider<EsportApp> esportAppProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<ProjectData> projectDataProvider;

  private final Provider<BellService> bellServiceProvider;

  private final Provider<RouteService> routeServiceProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  private final Provider<GamesService> gamesServiceProvider;

  public LaunchActivity_MembersInjector(
      Provider<EsportApp> esportAppProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<BellService> bellServiceProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<GamesService> gamesServiceProvider) {
    this.esportAppProvider = esportAppProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.projectDataProvider = projectDataProvider;
    this.bellServiceProvider = bellServiceProvider;
    this.routeServiceProvider = routeServiceProvider;
    this.settingsServiceProvider = settingsServiceProvider;
    this.gamesServiceProvider = gamesServiceProvider;
  }

  /**
   * Static factory matching the constructor, and it takes the providers in the same order.
   * Swapping two providers of the same type would inject the wrong instance without a compile
   * error.
   */
  public static MembersInjector<LaunchActivity> create(
      Provider<EsportApp> esportAppProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<BellService> bellServiceProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<GamesService> gamesServiceProvider) {
    return new LaunchActivity_MembersInjector(
        esportAppProvider,
        accountServiceProvider,
        projectDataProvider,
        bellServiceProvider,
        routeServiceProvider,
        settingsServiceProvider,
        gamesServiceProvider);
  }

  /**
   * Inherited members are filled first and the activity's own field last, so each call sets all
   * seven fields.
   */
  @Override
  public void injectMembers(LaunchActivity instance) {
    CommonActivity_MembersInjector.injectEsportApp(instance, esportAppProvider.get());
    CommonActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    CommonActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    CommonActivity_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    CommonActivity_MembersInjector.injectRouteService(instance, routeServiceProvider.get());
    CommonActivity_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    injectGamesService(instance, gamesServiceProvider.get());
  }

  /**
   * Writes the package-private field directly, which is why this class sits in LaunchActivity's
   * package.
   */
  public static void injectGamesService(LaunchActivity instance, GamesService gamesService) {
    instance.gamesService = gamesService;
  }
}
