/*
 * Builds the app's object graph from one EsportModule and fills the dependency fields of the app,
 * its services, activities, fragments and broadcast receiver on request. A caller goes through
 * builder(), supplies the module and calls build(). The constructor then runs initialize(), which
 * wires one provider per service and wraps most of them in DoubleCheck, so each of those services
 * is created once on first use and shared by later injections. Most public inject(...) methods
 * forward to a private helper that reads those providers and hands the values to the matching
 * MembersInjector. CloudMessagingService is injected through a nested subcomponent that EsportApp
 * reaches via its DispatchingAndroidInjector, and that subcomponent reads the same providers.
 */
package ru.melvivan.esport.android.core;

import android.content.Context;

import com.google.gson.Gson;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.EsportApp_MembersInjector;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.acccount.AccountService_MembersInjector;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.restream.ReStreamService;
import ru.melvivan.esport.android.storage.StorageService;
import ru.melvivan.esport.android.streaming.StreamingService;
import ru.melvivan.esport.android.streaming.StreamingService_MembersInjector;
import ru.melvivan.esport.android.streaming.ui.StreamingActivity;
import ru.melvivan.esport.android.streaming.ui.StreamingActivity_MembersInjector;
import ru.melvivan.esport.android.ui.CommonActivity;
import ru.melvivan.esport.android.ui.CommonActivity_MembersInjector;
import ru.melvivan.esport.android.ui.LaunchActivity;
import ru.melvivan.esport.android.ui.LaunchActivity_MembersInjector;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.ui.MainActivity_MembersInjector;
import ru.melvivan.esport.android.ui.MainFragment;
import ru.melvivan.esport.android.ui.MainFragment2;
import ru.melvivan.esport.android.ui.MainFragment2_MembersInjector;
import ru.melvivan.esport.android.ui.MainFragment_MembersInjector;
import ru.melvivan.esport.android.ui.PdfFragment;
import ru.melvivan.esport.android.ui.UpdateActivity;
import ru.melvivan.esport.android.ui.about.AboutActivity;
import ru.melvivan.esport.android.ui.about.AboutActivity_MembersInjector;
import ru.melvivan.esport.android.ui.about.AboutFragment;
import ru.melvivan.esport.android.ui.about.AboutFragment_MembersInjector;
import ru.melvivan.esport.android.ui.authorize.LoginActivity;
import ru.melvivan.esport.android.ui.authorize.LoginActivity_MembersInjector;
import ru.melvivan.esport.android.ui.ladder.LadderFragment;
import ru.melvivan.esport.android.ui.ladder.LadderFragment_MembersInjector;
import ru.melvivan.esport.android.ui.tournaments.CupsFragment;
import ru.melvivan.esport.android.ui.tournaments.CupsFragment_MembersInjector;
import ru.melvivan.esport.android.ui.web.WebActivity;
import ru.melvivan.esport.android.ui.web.WebActivity_MembersInjector;
import ru.melvivan.esport.android.ui.web.WebFragment;
import ru.melvivan.esport.android.ui.web.WebFragment_MembersInjector;

/**
 * Unchecked and raw-type warnings are silenced because the CloudMessagingService factory provider
 * is cast to a raw Provider so it fits the value type of the injector map.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerEsportComponent implements EsportComponent {
  // Kept after construction because routeService() and many helpers call module factory methods
  // such as EsportModule_ApplicationFactory.application(esportModule) directly, without going
  // through a provider field.
  private final EsportModule esportModule;

  // Not wrapped in DoubleCheck, so this class caches no Context. Only the storage and streaming
  // factories in initialize receive it.
  private Provider<Context> contextProvider;

  private Provider<ApplicationService> applicationServiceProvider;

  private Provider<StorageService> storageServiceProvider;

  // Cached per component and read by routeService() and by most helpers, so all of them receive
  // the same AccountService object.
  private Provider<AccountService> accountServiceProvider;

  // Also left unwrapped and passed only to the bell and games factories. The helpers fetch the
  // application through the module call instead.
  private Provider<EsportApp> applicationProvider;

  private Provider<BellService> bellServiceProvider;

  private Provider<MetricaService> metricaServiceProvider;

  private Provider<SettingsService> settingsServiceProvider;

  private Provider<Gson> gsonProvider;

  private Provider<BackendApiService> backendApiServiceProvider;

  private Provider<ProjectData> projectDataProvider;

  private Provider<StreamingService> streamingServiceProvider;

  private Provider<GamesService> gamesServiceProvider;

  private Provider<ReStreamService> reStreamServiceProvider;

  // The only value in the injector map, so CloudMessagingService is the only class the app's
  // DispatchingAndroidInjector has a factory for.
  private Provider<ServiceBuilderModule_ContributeCloudMessagingService.CloudMessagingServiceSubcomponent.Factory> cloudMessagingServiceSubcomponentFactoryProvider;

  // Private, so instances come only from Builder.build(), which has already rejected a missing
  // module. All provider fields stay null until initialize runs, so it must finish before any
  // inject call.
  private DaggerEsportComponent(EsportModule esportModuleParam) {
    this.esportModule = esportModuleParam;
    initialize(esportModuleParam);

  }

  // Entry point for creating the component. See Builder for the one required setting.
  public static Builder builder() {
    return new Builder();
  }

  // Collections.singletonMap returns an immutable map with exactly one entry, from
  // CloudMessagingService.class to its subcomponent factory provider. The raw cast lets that
  // specifically typed provider stand as a Provider<AndroidInjector.Factory<?>>.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    return Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>singletonMap(CloudMessagingService.class, (Provider) cloudMessagingServiceSubcomponentFactoryProvider);
  }

  // Builds a new DispatchingAndroidInjector on every call from the one-entry class map and an
  // empty string-keyed map. injectEsportApp is the only caller.
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.<Object>newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  // No field backs this value. Every call asks the module again, passing the module's Context, the
  // shared AccountService and the shared ProjectData, and nothing here keeps the result. A helper
  // that calls it twice therefore makes two separate requests.
  private RouteService routeService() {
    return EsportModule_RouteServiceFactory.routeService(esportModule, EsportModule_ContextFactory.context(esportModule), accountServiceProvider.get(), projectDataProvider.get());
  }

  // Order matters because each Factory.create(...) receives the provider fields as they are at
  // that moment, so a dependency must be assigned before any factory that takes it. For example,
  // the ProjectData factory takes settingsServiceProvider; if the settings line came after it, the
  // factory would get null. DoubleCheck.provider memoizes: the first get() builds the value and
  // later calls return that same object.
  @SuppressWarnings("unchecked")
  private void initialize(final EsportModule esportModuleParam) {
    // An anonymous Provider with no DoubleCheck, so each get() returns a new factory. The factory
    // is an inner class and keeps only its link to this component.
    this.cloudMessagingServiceSubcomponentFactoryProvider = new Provider<ServiceBuilderModule_ContributeCloudMessagingService.CloudMessagingServiceSubcomponent.Factory>() {
      @Override
      public ServiceBuilderModule_ContributeCloudMessagingService.CloudMessagingServiceSubcomponent.Factory get(
          ) {
        return new CloudMessagingServiceSubcomponentFactory();
      }
    };
    this.applicationServiceProvider = DoubleCheck.provider(EsportModule_ApplicationServiceFactory.create());
    // The context and application providers are left unwrapped, so nothing in this class caches
    // what they return.
    this.contextProvider = EsportModule_ContextFactory.create(esportModuleParam);
    this.storageServiceProvider = DoubleCheck.provider(EsportModule_StorageServiceFactory.create(contextProvider));
    this.accountServiceProvider = DoubleCheck.provider(EsportModule_AccountServiceFactory.create());
    this.settingsServiceProvider = DoubleCheck.provider(EsportModule_SettingsServiceFactory.create());
    // Depends on settingsServiceProvider, which is assigned on the line above for that reason.
    this.projectDataProvider = DoubleCheck.provider(EsportModule_ProjectDataFactory.create(settingsServiceProvider));
    this.applicationProvider = EsportModule_ApplicationFactory.create(esportModuleParam);
    // Takes the unwrapped application provider, which is assigned just above it.
    this.bellServiceProvider = DoubleCheck.provider(EsportModule_BellServiceFactory.create(applicationProvider));
    this.metricaServiceProvider = DoubleCheck.provider(EsportModule_MetricaServiceFactory.create());
    this.gsonProvider = DoubleCheck.provider(EsportModule_GsonFactory.create());
    // Needs settings, projectData and gson. All three are assigned earlier in this method.
    this.backendApiServiceProvider = DoubleCheck.provider(EsportModule_BackendApiServiceFactory.create(settingsServiceProvider, projectDataProvider, gsonProvider));
    this.streamingServiceProvider = DoubleCheck.provider(EsportModule_StreamingServiceFactory.create(contextProvider));
    // The deepest chain here: application, projectData (built on settings) and backendApi (built
    // on settings, projectData and gson).
    this.gamesServiceProvider = DoubleCheck.provider(EsportModule_GamesServiceFactory.create(applicationProvider, projectDataProvider, backendApiServiceProvider));
    // Its only dependency, backendApiServiceProvider, is already assigned.
    this.reStreamServiceProvider = DoubleCheck.provider(EsportModule_ReStreamServiceFactory.create(backendApiServiceProvider));
  }

  @Override
  public void inject(GamesService gamesService) {
  }

  @Override
  public void inject(RouteService routeService) {
  }

  @Override
  public void inject(EsportBroadcastReceiver esportBroadcastReceiver) {
    injectEsportBroadcastReceiver(esportBroadcastReceiver);
  }

  @Override
  public void inject(SettingsService settingsService) {
  }

  @Override
  public void inject(EsportApp esportApp) {
    injectEsportApp(esportApp);
  }

  @Override
  public void inject(AccountService accountService) {
    injectAccountService(accountService);
  }

  @Override
  public void inject(StreamingService streamingService) {
    injectStreamingService(streamingService);
  }

  @Override
  public void inject(ApplicationService applicationService) {
    injectApplicationService(applicationService);
  }

  @Override
  public void inject(BellService bellService) {
    injectBellService(bellService);
  }

  @Override
  public void inject(PdfFragment pdfFragment) {
  }

  @Override
  public void inject(CommonActivity commonActivity) {
    injectCommonActivity(commonActivity);
  }

  @Override
  public void inject(AboutActivity aboutActivity) {
    injectAboutActivity(aboutActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(StreamingActivity streamingActivity) {
    injectStreamingActivity(streamingActivity);
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    injectLoginActivity(loginActivity);
  }

  @Override
  public void inject(UpdateActivity updateActivity) {
  }

  @Override
  public void inject(LaunchActivity launchActivity) {
    injectLaunchActivity(launchActivity);
  }

  @Override
  public void inject(MainFragment mainFragment) {
    injectMainFragment(mainFragment);
  }

  @Override
  public void inject(MainFragment2 mainFragment2) {
    injectMainFragment2(mainFragment2);
  }

  @Override
  public void inject(WebFragment webFragment) {
    injectWebFragment(webFragment);
  }

  @Override
  public void inject(AboutFragment aboutFragment) {
    injectAboutFragment(aboutFragment);
  }

  @Override
  public void inject(LadderFragment ladderFragment) {
    injectLadderFragment(ladderFragment);
  }

  @Override
  public void inject(CupsFragment cupsFragment) {
    injectCupsFragment(cupsFragment);
  }

  @Override
  public void inject(WebActivity webActivity) {
    injectWebActivity(webActivity);
  }

  // The first get() on each DoubleCheck provider builds that service and caches it, so injecting
  // the app can be the point where many shared services first come into being. Later injections
  // then reuse those objects.
  private EsportApp injectEsportApp(EsportApp instance) {
    EsportApp_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    EsportApp_MembersInjector.injectApplicationService(instance, applicationServiceProvider.get());
    EsportApp_MembersInjector.injectStorageService(instance, storageServiceProvider.get());
    EsportApp_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    EsportApp_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    EsportApp_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    EsportApp_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    EsportApp_MembersInjector.injectMetricaService(instance, metricaServiceProvider.get());
    EsportApp_MembersInjector.injectBackendApiService(instance, backendApiServiceProvider.get());
    return instance;
  }

  // Fills only the fields of the instance it is given. It does not register that instance with
  // accountServiceProvider, which holds its own cached object. The same holds for the streaming,
  // application and bell service helpers below.
  private AccountService injectAccountService(AccountService instance) {
    AccountService_MembersInjector.injectGson(instance, gsonProvider.get());
    AccountService_MembersInjector.injectMetricaService(instance, metricaServiceProvider.get());
    AccountService_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    AccountService_MembersInjector.injectStorageService(instance, storageServiceProvider.get());
    AccountService_MembersInjector.injectBackendApiService(instance, backendApiServiceProvider.get());
    AccountService_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    return instance;
  }

  private StreamingService injectStreamingService(StreamingService instance) {
    StreamingService_MembersInjector.injectStorageService(instance, storageServiceProvider.get());
    StreamingService_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    StreamingService_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    // EsportApp comes from the module call, not from applicationProvider, so no provider object is
    // involved.
    StreamingService_MembersInjector.injectEsportApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    return instance;
  }

  private ApplicationService injectApplicationService(ApplicationService instance) {
    ApplicationService_MembersInjector.injectGson(instance, gsonProvider.get());
    // The Context slot receives the module's application value rather than a value from
    // contextProvider.
    ApplicationService_MembersInjector.injectContext(instance, EsportModule_ApplicationFactory.application(esportModule));
    ApplicationService_MembersInjector.injectBackendApiService(instance, backendApiServiceProvider.get());
    return instance;
  }

  private BellService injectBellService(BellService instance) {
    BellService_MembersInjector.injectEsportApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    BellService_MembersInjector.injectBackendApiService(instance, backendApiServiceProvider.get());
    BellService_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    // routeService() is requested here, so this BellService gets a RouteService built on the same
    // cached AccountService and ProjectData that the activities receive.
    BellService_MembersInjector.injectRouteService(instance, routeService());
    BellService_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    return instance;
  }

  // These six CommonActivity calls are repeated, in the same order, at the start of the helpers
  // for AboutActivity, MainActivity, StreamingActivity, LaunchActivity and WebActivity. Each of
  // those helpers then adds its own fields.
  private CommonActivity injectCommonActivity(CommonActivity instance) {
    CommonActivity_MembersInjector.injectEsportApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    CommonActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    CommonActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    CommonActivity_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    CommonActivity_MembersInjector.injectRouteService(instance, routeService());
    CommonActivity_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    return instance;
  }

  private AboutActivity injectAboutActivity(AboutActivity instance) {
    CommonActivity_MembersInjector.injectEsportApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    CommonActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    CommonActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    CommonActivity_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    CommonActivity_MembersInjector.injectRouteService(instance, routeService());
    CommonActivity_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    // The only field AboutActivity adds beyond the CommonActivity set.
    AboutActivity_MembersInjector.injectMetricaService(instance, metricaServiceProvider.get());
    return instance;
  }

  // MainActivity's own injector sets AccountService, ProjectData and BellService again. These come
  // from cached providers, so both sets receive the same objects.
  private MainActivity injectMainActivity(MainActivity instance) {
    CommonActivity_MembersInjector.injectEsportApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    CommonActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    CommonActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    CommonActivity_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    CommonActivity_MembersInjector.injectRouteService(instance, routeService());
    CommonActivity_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    MainActivity_MembersInjector.injectApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    MainActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    // May be the first get() on streamingServiceProvider, in which case it builds the
    // StreamingService here.
    MainActivity_MembersInjector.injectStreamingService(instance, streamingServiceProvider.get());
    MainActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    MainActivity_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    MainActivity_MembersInjector.injectMetricaService(instance, metricaServiceProvider.get());
    return instance;
  }

  // The widest injection in the class. It may be the first request for the games and re-stream
  // services, whose factories were handed the backend API provider in initialize.
  private StreamingActivity injectStreamingActivity(StreamingActivity instance) {
    CommonActivity_MembersInjector.injectEsportApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    CommonActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    CommonActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    CommonActivity_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    CommonActivity_MembersInjector.injectRouteService(instance, routeService());
    CommonActivity_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    StreamingActivity_MembersInjector.injectApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    StreamingActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    StreamingActivity_MembersInjector.injectStorageService(instance, storageServiceProvider.get());
    StreamingActivity_MembersInjector.injectStreamingService(instance, streamingServiceProvider.get());
    StreamingActivity_MembersInjector.injectMetricaService(instance, metricaServiceProvider.get());
    StreamingActivity_MembersInjector.injectGamesService(instance, gamesServiceProvider.get());
    StreamingActivity_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    StreamingActivity_MembersInjector.injectReStreamService(instance, reStreamServiceProvider.get());
    return instance;
  }

  // LoginActivity receives only AccountService and none of the CommonActivity calls.
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    return instance;
  }

  // The CommonActivity calls, then the cached GamesService.
  private LaunchActivity injectLaunchActivity(LaunchActivity instance) {
    CommonActivity_MembersInjector.injectEsportApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    CommonActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    CommonActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    CommonActivity_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    CommonActivity_MembersInjector.injectRouteService(instance, routeService());
    CommonActivity_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    LaunchActivity_MembersInjector.injectGamesService(instance, gamesServiceProvider.get());
    return instance;
  }

  // Fragments skip the CommonActivity calls. Each fragment helper sets its own fields straight
  // from the providers and the module.
  private MainFragment injectMainFragment(MainFragment instance) {
    MainFragment_MembersInjector.injectApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    MainFragment_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    MainFragment_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    MainFragment_MembersInjector.injectRouteService(instance, routeService());
    // The games service goes through MainFragment's injectGameService, a singular name, unlike the
    // other injectors.
    MainFragment_MembersInjector.injectGameService(instance, gamesServiceProvider.get());
    return instance;
  }

  // The same as MainFragment without the games service.
  private MainFragment2 injectMainFragment2(MainFragment2 instance) {
    MainFragment2_MembersInjector.injectApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    MainFragment2_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    MainFragment2_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    MainFragment2_MembersInjector.injectRouteService(instance, routeService());
    return instance;
  }

  // Besides the route and games services, WebFragment also receives MetricaService.
  private WebFragment injectWebFragment(WebFragment instance) {
    WebFragment_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    WebFragment_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    WebFragment_MembersInjector.injectMetricaService(instance, metricaServiceProvider.get());
    WebFragment_MembersInjector.injectEsportApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    WebFragment_MembersInjector.injectRouteService(instance, routeService());
    WebFragment_MembersInjector.injectGamesService(instance, gamesServiceProvider.get());
    return instance;
  }

  // AboutFragment receives only MetricaService.
  private AboutFragment injectAboutFragment(AboutFragment instance) {
    AboutFragment_MembersInjector.injectMetricaService(instance, metricaServiceProvider.get());
    return instance;
  }

  // The LadderFragment and CupsFragment helpers set the same four fields: app, AccountService,
  // ProjectData and a RouteService.
  private LadderFragment injectLadderFragment(LadderFragment instance) {
    LadderFragment_MembersInjector.injectApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    LadderFragment_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    LadderFragment_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    LadderFragment_MembersInjector.injectRouteService(instance, routeService());
    return instance;
  }

  private CupsFragment injectCupsFragment(CupsFragment instance) {
    CupsFragment_MembersInjector.injectApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    CupsFragment_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    CupsFragment_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    CupsFragment_MembersInjector.injectRouteService(instance, routeService());
    return instance;
  }

  // The receiver gets the cached StreamingService, the same object MainActivity and
  // StreamingActivity receive.
  private EsportBroadcastReceiver injectEsportBroadcastReceiver(EsportBroadcastReceiver instance) {
    EsportBroadcastReceiver_MembersInjector.injectStreamingService(instance, streamingServiceProvider.get());
    return instance;
  }

  // Both the CommonActivity and WebActivity injectors set ProjectData, AccountService, EsportApp
  // and RouteService. The cached values match, but routeService() is called once for each side and
  // its result is not kept between calls.
  private WebActivity injectWebActivity(WebActivity instance) {
    CommonActivity_MembersInjector.injectEsportApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    CommonActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    CommonActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    CommonActivity_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    CommonActivity_MembersInjector.injectRouteService(instance, routeService());
    CommonActivity_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    WebActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    WebActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    WebActivity_MembersInjector.injectEsportApp(instance, EsportModule_ApplicationFactory.application(esportModule));
    WebActivity_MembersInjector.injectMetricaService(instance, metricaServiceProvider.get());
    WebActivity_MembersInjector.injectRouteService(instance, routeService());
    return instance;
  }

  // Collects the one required module before the component is built.
  public static final class Builder {
    private EsportModule esportModule;

    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException on a null module. Calling this again replaces the
     * earlier module.
     */
    public Builder esportModule(EsportModule esportModule) {
      this.esportModule = Preconditions.checkNotNull(esportModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException if esportModule was never set. Each
     * build() creates a separate component with its own DoubleCheck caches, so singletons are per
     * component.
     */
    public EsportComponent build() {
      Preconditions.checkBuilderRequirement(esportModule, EsportModule.class);
      return new DaggerEsportComponent(esportModule);
    }
  }

  // A non-static inner class, so the subcomponents it creates can read the outer component's
  // providers. A null service is rejected with NullPointerException, and each call returns a new
  // subcomponent.
  private final class CloudMessagingServiceSubcomponentFactory implements ServiceBuilderModule_ContributeCloudMessagingService.CloudMessagingServiceSubcomponent.Factory {
    @Override
    public ServiceBuilderModule_ContributeCloudMessagingService.CloudMessagingServiceSubcomponent create(CloudMessagingService instance) {
      Preconditions.checkNotNull(instance);
      return new CloudMessagingServiceSubcomponentImpl(instance);
    }
  }

  private final class CloudMessagingServiceSubcomponentImpl implements ServiceBuilderModule_ContributeCloudMessagingService.CloudMessagingServiceSubcomponent {
    /**
     * The instance argument is not stored. Injection acts on whatever object is later passed to
     * inject.
     */
    private CloudMessagingServiceSubcomponentImpl(CloudMessagingService instance) {

    }

    @Override
    public void inject(CloudMessagingService cloudMessagingService) {
      injectCloudMessagingService(cloudMessagingService);
    }

    /**
     * Reads the outer component's cached BellService and AccountService providers, so the
     * messaging service shares those objects with the app and activities.
     */
    private CloudMessagingService injectCloudMessagingService(CloudMessagingService instance) {
      CloudMessagingService_MembersInjector.injectEsportApp(instance, EsportModule_ApplicationFactory.application(esportModule));
      CloudMessagingService_MembersInjector.injectBellService(instance, bellServiceProvider.get());
      CloudMessagingService_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
      return instance;
    }
  }
}
