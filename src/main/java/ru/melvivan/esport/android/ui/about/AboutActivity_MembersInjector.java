package ru.melvivan.esport.android.ui.about;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.BellService;
import ru.melvivan.esport.android.core.ProjectData;
import ru.melvivan.esport.android.core.RouteService;
import ru.melvivan.esport.android.core.SettingsService;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.ui.CommonActivity_MembersInjector;

/**
 * Fills the six CommonActivity dependencies of AboutActivity plus its own metricaService.
 */
public final class AboutActivity_MembersInjector implements MembersInjector<AboutActivity> {
  private final Provider<EsportApp> esportAppProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<ProjectData> projectDataProvider;

  private final Provider<BellService> bellServiceProvider;

  private final Provider<RouteService> routeServiceProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  private final Provider<MetricaService> metricaServiceProvider;

  public AboutActivity_MembersInjector(
      Provider<EsportApp> esportAppProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<BellService> bellServiceProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<MetricaService> metricaServiceProvider) {
    this.esportAppProvider = esportAppProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.projectDataProvider = projectDataProvider;
    this.bellServiceProvider = bellServiceProvider;
    this.routeServiceProvider = routeServiceProvider;
    this.settingsServiceProvider = settingsServiceProvider;
    this.metricaServiceProvider = metricaServiceProvider;
  }

  public static MembersInjector<AboutActivity> create(
      Provider<EsportApp> esportAppProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ProjectData> projectDataProvider,
      Provider<BellService> bellServiceProvider,
      Provider<RouteService> routeServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<MetricaService> metricaServiceProvider) {
    return new AboutActivity_MembersInjector(
        esportAppProvider,
        accountServiceProvider,
        projectDataProvider,
        bellServiceProvider,
        routeServiceProvider,
        settingsServiceProvider,
        metricaServiceProvider);
  }

  @Override
  public void injectMembers(AboutActivity instance) {
    CommonActivity_MembersInjector.injectEsportApp(instance, esportAppProvider.get());
    CommonActivity_MembersInjector.injectAccountService(instance, accountServiceProvider.get());
    CommonActivity_MembersInjector.injectProjectData(instance, projectDataProvider.get());
    CommonActivity_MembersInjector.injectBellService(instance, bellServiceProvider.get());
    CommonActivity_MembersInjector.injectRouteService(instance, routeServiceProvider.get());
    CommonActivity_MembersInjector.injectSettingsService(instance, settingsServiceProvider.get());
    injectMetricaService(instance, metricaServiceProvider.get());
  }

  public static void injectMetricaService(AboutActivity instance, MetricaService metricaService) {
    instance.metricaService = metricaService;
  }
}
