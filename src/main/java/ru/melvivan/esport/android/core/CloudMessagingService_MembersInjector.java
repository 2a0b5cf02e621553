/*
 * Fills the three @Inject fields of CloudMessagingService from Dagger providers. injectMembers
 * takes one value from each provider on every call and assigns it straight to the service's
 * package-private field. That direct access works only because this class sits in the same
 * package. The static per-field methods set a single field from a value that is already in hand,
 * without going through a provider.
 */
package ru.melvivan.esport.android.core;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;

public final class CloudMessagingService_MembersInjector implements MembersInjector<CloudMessagingService> {
  private final Provider<EsportApp> esportAppProvider;

  private final Provider<BellService> bellServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  public CloudMessagingService_MembersInjector(Provider<EsportApp> esportAppProvider,
      Provider<BellService> bellServiceProvider, Provider<AccountService> accountServiceProvider) {
    this.esportAppProvider = esportAppProvider;
    this.bellServiceProvider = bellServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  /**
   * Static factory that only wraps the three providers. No value is pulled from them until
   * injectMembers runs.
   */
  public static MembersInjector<CloudMessagingService> create(
      Provider<EsportApp> esportAppProvider,
      Provider<BellService> bellServiceProvider,
      Provider<AccountService> accountServiceProvider) {
    return new CloudMessagingService_MembersInjector(
        esportAppProvider, bellServiceProvider, accountServiceProvider);
  }

  @Override
  public void injectMembers(CloudMessagingService instance) {
    // Whether repeated calls hand back the same instance depends on how each provider is scoped,
    // not on this class.
    injectEsportApp(instance, esportAppProvider.get());
    injectBellService(instance, bellServiceProvider.get());
    injectAccountService(instance, accountServiceProvider.get());
  }

  public static void injectEsportApp(CloudMessagingService instance, EsportApp esportApp) {
    instance.esportApp = esportApp;
  }

  public static void injectBellService(CloudMessagingService instance, BellService bellService) {
    instance.bellService = bellService;
  }

  public static void injectAccountService(
      CloudMessagingService instance, AccountService accountService) {
    instance.accountService = accountService;
  }
}
