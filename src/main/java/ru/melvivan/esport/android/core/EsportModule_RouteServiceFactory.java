/*
 * Dagger Factory for RouteService. EsportModule provides it through a non-static, unscoped method,
 * so the factory keeps the module itself along with providers for Context, AccountService and
 * ProjectData. get() pulls all three values and calls routeService on that module, rejecting a
 * null result through checkNotNullFromProvides.
 */
package ru.melvivan.esport.android.core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.melvivan.esport.android.acccount.AccountService;

public final class EsportModule_RouteServiceFactory implements Factory<RouteService> {
    /**
     * Needed because routeService is an instance method, so the call must go through the module
     * passed in.
     */
    private final EsportModule module;

    private final Provider<Context> contextProvider;

    private final Provider<AccountService> accountServiceProvider;

    private final Provider<ProjectData> projectDataProvider;

    public EsportModule_RouteServiceFactory(EsportModule module, Provider<Context> contextProvider,
            Provider<AccountService> accountServiceProvider, Provider<ProjectData> projectDataProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.accountServiceProvider = accountServiceProvider;
        this.projectDataProvider = projectDataProvider;
    }

    @Override
    public RouteService get() {
        // Unless caching is added around this factory, every get() yields a new RouteService,
        // while its AccountService and ProjectData may come from singleton bindings.
        return routeService(module, contextProvider.get(), accountServiceProvider.get(), projectDataProvider.get());
    }

    public static EsportModule_RouteServiceFactory create(EsportModule module,
            Provider<Context> contextProvider, Provider<AccountService> accountServiceProvider,
            Provider<ProjectData> projectDataProvider) {
        return new EsportModule_RouteServiceFactory(module, contextProvider, accountServiceProvider, projectDataProvider);
    }

    public static RouteService routeService(EsportModule instance, Context context,
            AccountService accountService, ProjectData projectData) {
        return Preconditions.checkNotNullFromProvides(instance.routeService(context, accountService, projectData));
    }
}
