/*
 * Dagger members injector that fills ApplicationService's three package-visible fields from
 * providers. create builds it, and injectMembers takes one value from each provider and passes it
 * to the matching static setter, in the order gson, context, backend API.
 */
package ru.melvivan.esport.android.core;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;

public final class ApplicationService_MembersInjector implements MembersInjector<ApplicationService> {
  private final Provider<Gson> gsonProvider;

  private final Provider<EsportApp> contextProvider;

  private final Provider<BackendApiService> backendApiServiceProvider;

  public ApplicationService_MembersInjector(Provider<Gson> gsonProvider,
      Provider<EsportApp> contextProvider, Provider<BackendApiService> backendApiServiceProvider) {
    this.gsonProvider = gsonProvider;
    this.contextProvider = contextProvider;
    this.backendApiServiceProvider = backendApiServiceProvider;
  }

  public static MembersInjector<ApplicationService> create(Provider<Gson> gsonProvider,
      Provider<EsportApp> contextProvider, Provider<BackendApiService> backendApiServiceProvider) {
    return new ApplicationService_MembersInjector(gsonProvider, contextProvider, backendApiServiceProvider);
  }

  @Override
  public void injectMembers(ApplicationService instance) {
    injectGson(instance, gsonProvider.get());
    injectContext(instance, contextProvider.get());
    injectBackendApiService(instance, backendApiServiceProvider.get());
  }

  /**
   * These static setters assign the package-visible field directly, so code in the same package
   * can set one field, such as a test double, without going through the providers.
   */
  public static void injectGson(ApplicationService instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectContext(ApplicationService instance, EsportApp context) {
    instance.context = context;
  }

  public static void injectBackendApiService(ApplicationService instance,
      BackendApiService backendApiService) {
    instance.backendApiService = backendApiService;
  }
}
