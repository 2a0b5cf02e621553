/*
 * Fills StreamingService's injected fields from four providers, calling each provider once per
 * injectMembers call in the order storage, account, settings, app.
 */
package ru.melvivan.esport.android.streaming;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.SettingsService;
import ru.melvivan.esport.android.storage.StorageService;

public final class StreamingService_MembersInjector implements MembersInjector<StreamingService> {
  private final Provider<StorageService> storageServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  private final Provider<EsportApp> esportAppProvider;

  /**
   * Only keeps the providers; nothing is resolved until injectMembers runs.
   */
  public StreamingService_MembersInjector(
      Provider<StorageService> storageServiceProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<EsportApp> esportAppProvider) {
    this.storageServiceProvider = storageServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.settingsServiceProvider = settingsServiceProvider;
    this.esportAppProvider = esportAppProvider;
  }

  public static MembersInjector<StreamingService> create(
      Provider<StorageService> storageServiceProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<EsportApp> esportAppProvider) {
    return new StreamingService_MembersInjector(
        storageServiceProvider,
        accountServiceProvider,
        settingsServiceProvider,
        esportAppProvider);
  }

  /**
   * Each provider's get() runs on every injection, so whether instances are shared depends on the
   * providers, not on this class.
   */
  @Override
  public void injectMembers(StreamingService instance) {
    injectStorageService(instance, storageServiceProvider.get());
    injectAccountService(instance, accountServiceProvider.get());
    injectSettingsService(instance, settingsServiceProvider.get());
    injectEsportApp(instance, esportAppProvider.get());
  }

  /**
   * These static setters write the fields directly, which requires StreamingService to keep them
   * non-private. Each can also be called alone to set one dependency.
   */
  public static void injectStorageService(
      StreamingService instance, StorageService storageService) {
    instance.storageService = storageService;
  }

  public static void injectAccountService(
      StreamingService instance, AccountService accountService) {
    instance.accountService = accountService;
  }

  public static void injectSettingsService(
      StreamingService instance, SettingsService settingsService) {
    instance.settingsService = settingsService;
  }

  public static void injectEsportApp(StreamingService instance, EsportApp esportApp) {
    instance.esportApp = esportApp;
  }
}
