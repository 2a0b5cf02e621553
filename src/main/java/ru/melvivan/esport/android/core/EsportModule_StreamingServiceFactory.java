/*
 * Dagger Factory that builds a StreamingService from the Context its provider returns, through the
 * static EsportModule.streamingService, and rejects a null result. StreamingService is the type
 * EsportBroadcastReceiver_MembersInjector places in the receiver, which passes streaming-status
 * broadcasts on to it.
 */
package ru.melvivan.esport.android.core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.melvivan.esport.android.streaming.StreamingService;

public final class EsportModule_StreamingServiceFactory implements Factory<StreamingService> {
    private final Provider<Context> contextProvider;

    public EsportModule_StreamingServiceFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public StreamingService get() {
        return streamingService(contextProvider.get());
    }

    public static EsportModule_StreamingServiceFactory create(Provider<Context> contextProvider) {
        return new EsportModule_StreamingServiceFactory(contextProvider);
    }

    public static StreamingService streamingService(Context context) {
        return Preconditions.checkNotNullFromProvides(EsportModule.streamingService(context));
    }
}
