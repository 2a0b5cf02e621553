/*
 * Dagger module whose generated injector lets CloudMessagingService receive its dependencies
 * through Android injection.
 */
package ru.melvivan.esport.android.core;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ServiceBuilderModule {

    @ContributesAndroidInjector
    abstract CloudMessagingService contributeCloudMessagingService();
}
