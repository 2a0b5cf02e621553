/*
 * Fills the StreamingService field of an EsportBroadcastReceiver for Dagger. injectMembers asks
 * the provider for an instance on each call and passes it to the static setter, which writes the
 * package-private field directly.
 */
package ru.melvivan.esport.android.core;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvivan.esport.android.streaming.StreamingService;

public final class EsportBroadcastReceiver_MembersInjector implements MembersInjector<EsportBroadcastReceiver> {
    private final Provider<StreamingService> streamingServiceProvider;

    public EsportBroadcastReceiver_MembersInjector(Provider<StreamingService> streamingServiceProvider) {
        this.streamingServiceProvider = streamingServiceProvider;
    }

    public static MembersInjector<EsportBroadcastReceiver> create(Provider<StreamingService> streamingServiceProvider) {
        return new EsportBroadcastReceiver_MembersInjector(streamingServiceProvider);
    }

    @Override
    public void injectMembers(EsportBroadcastReceiver instance) {
        // A new get() on every injection lets the provider's scoping decide whether receivers
        // share one service.
        injectStreamingService(instance, streamingServiceProvider.get());
    }

    public static void injectStreamingService(EsportBroadcastReceiver instance, StreamingService streamingService) {
        instance.streamingService = streamingService;
    }
}
