/*
 * Dagger Factory for AccountService. get() calls the static EsportModule provider, and
 * checkNotNullFromProvides throws if that returns null. With no dependencies, create() returns one
 * shared factory that InstanceHolder builds lazily.
 */
package ru.melvivan.esport.android.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.melvivan.esport.android.acccount.AccountService;

public final class EsportModule_AccountServiceFactory implements Factory<AccountService> {
    @Override
    public AccountService get() {
        return accountService();
    }

    public static EsportModule_AccountServiceFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static AccountService accountService() {
        return Preconditions.checkNotNullFromProvides(EsportModule.accountService());
    }

    private static final class InstanceHolder {
        private static final EsportModule_AccountServiceFactory INSTANCE = new EsportModule_AccountServiceFactory();
    }
}
