/*
 * Registers how CloudMessagingService gets its dependencies through dagger-android. The module
 * declares a subcomponent for that service and binds the subcomponent's factory into the map of
 * injector factories, keyed by the service class.
 */
package ru.melvivan.esport.android.core;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ServiceBuilderModule_ContributeCloudMessagingService.CloudMessagingServiceSubcomponent.class)
public abstract class ServiceBuilderModule_ContributeCloudMessagingService {
    private ServiceBuilderModule_ContributeCloudMessagingService() {
    }

    /**
     * Binds rather than provides, so the module stays abstract. The ClassKey must name the same
     * service type the subcomponent injects, because that key is what the map lookup uses.
     */
    @Binds
    @IntoMap
    @ClassKey(CloudMessagingService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CloudMessagingServiceSubcomponent.Factory builder);

    @Subcomponent
    public interface CloudMessagingServiceSubcomponent extends AndroidInjector<CloudMessagingService> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CloudMessagingService> {
        }
    }
}
