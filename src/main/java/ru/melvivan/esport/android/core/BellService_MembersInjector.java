/*
 * Dagger members injector for BellService. It holds one provider per injected field, and
 * injectMembers reads each provider once and assigns the five fields in this order: app, backend
 * API, account, route, settings. BellService's constructor requests injection before it reads
 * settingsService and esportApp, so these fields must all be filled by then.
 */
package ru.melvivan.esport.android.core;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;

public final class BellService_MembersInjector implements MembersInjector<BellService> {
  private final Provider<EsportApp> esportAppProvider;

  private final Provider<BackendApiService> backendApiServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<RouteService> routeServiceProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  public BellService_MembersInjector(Provider<EsportApp> esportAppProvider,
      Provider<BackendApiService> backendApiServiceProvider,
      Provider<AccountService> accountServiceProvider, Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider) {
    this.esportAppProvider = esportAppProvider;
    this.backendApiServiceProvider = backendApiServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.routeServiceProvider = routeServiceProvider;
    this.settingsServiceProvider = settingsServiceProvider;
  }

  /**
   * Static factory that builds an injector exactly as the constructor does.
   */
  public static MembersInjector<BellService> create(Provider<EsportApp> esportAppProvider,
      Provider<BackendApiService> backendApiServiceProvider,
      Provider<AccountService> accountServiceProvider, Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider) {
    return new BellService_MembersInjector(esportAppProvider, backendApiServiceProvider, accountServiceProvider, routeServiceProvider, settingsServiceProvider);
  }

  @Override
  public void injectMembers(BellService instance) {
    injectEsportApp(instance, esportAppProvider.get());
    injectBackendApiService(instance, backendApiServiceProvider.get());
    injectAccountService(instance, accountServiceProvider.get());
    injectRouteService(instance, routeServiceProvider.get());
    injectSettingsService(instance, settingsServiceProvider.get());
  }

  /**
   * These static setters write package-visible fields directly, so code in the same package can
   * set one field, such as a test double, without using the providers.
   */
  public static void injectEsportApp(BellService instance, EsportApp esportApp) {
    instance.esportApp = esportApp;
  }

  public static void injectBackendApiService(BellService instance,
      BackendApiService backendApiService) {
    instance.backendApiService = backendApiService;
  }

  public static void injectAccountService(BellService instance, AccountService accountService) {
    instance.accountService = accountService;
  }

  public static void injectRouteService(BellService instance, RouteService routeService) {
    instance.routeService = routeService;
  }

  public static void injectSettingsService(BellService instance, SettingsService settingsService) {
    instance.settingsService = settingsService;
  }
}
