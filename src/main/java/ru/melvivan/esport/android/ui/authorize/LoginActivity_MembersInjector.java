package ru.melvivan.esport.android.ui.authorize;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.acccount.AccountService;

/**
 * Fills the only injected field of LoginActivity, accountService.
 */
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<AccountService> accountServiceProvider;

  public LoginActivity_MembersInjector(Provider<AccountService> accountServiceProvider) {
    this.accountServiceProvider = accountServiceProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<AccountService> accountServiceProvider) {
    return new LoginActivity_MembersInjector(accountServiceProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectAccountService(instance, accountServiceProvider.get());
  }

  /**
   * Writes the package-private field directly, so this class must stay in the same package as
   * LoginActivity.
   */
  public static void injectAccountService(LoginActivity instance, AccountService accountService) {
    instance.accountService = accountService;
  }
}
