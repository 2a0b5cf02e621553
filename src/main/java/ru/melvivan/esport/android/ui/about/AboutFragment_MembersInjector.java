package ru.melvivan.esport.android.ui.about;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.metrica.MetricaService;

/**
 * Fills AboutFragment's metricaService.
 */
public final class AboutFragment_MembersInjector implements MembersInjector<AboutFragment> {
  private final Provider<MetricaService> metricaServiceProvider;

  public AboutFragment_MembersInjector(Provider<MetricaService> metricaServiceProvider) {
    this.metricaServiceProvider = metricaServiceProvider;
  }

  public static MembersInjector<AboutFragment> create(Provider<MetricaService> metricaServiceProvider) {
    return new AboutFragment_MembersInjector(metricaServiceProvider);
  }

  @Override
  public void injectMembers(AboutFragment instance) {
    injectMetricaService(instance, metricaServiceProvider.get());
  }

  public static void injectMetricaService(AboutFragment instance, MetricaService metricaService) {
    instance.metricaService = metricaService;
  }
}
