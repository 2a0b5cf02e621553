/*
 * Dagger Factory for MetricaService with no inputs. Every get() calls the static
 * EsportModule.metricaService, and checkNotNullFromProvides throws if that returns null.
 */
package ru.melvivan.esport.android.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.melvivan.esport.android.metrica.MetricaService;

public final class EsportModule_MetricaServiceFactory implements Factory<MetricaService> {
    @Override
    public MetricaService get() {
        return metricaService();
    }

    public static EsportModule_MetricaServiceFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static MetricaService metricaService() {
        return Preconditions.checkNotNullFromProvides(EsportModule.metricaService());
    }

    /**
     * Lazy holder: class initialization creates the shared factory on the first create() call.
     */
    private static final class InstanceHolder {
        private static final EsportModule_MetricaServiceFactory INSTANCE = new EsportModule_MetricaServiceFactory();
    }
}
