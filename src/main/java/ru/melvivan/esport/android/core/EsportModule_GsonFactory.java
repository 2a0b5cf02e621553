/*
 * Dagger Factory for Gson. get() calls EsportModule.gson(), which sets up complex map keys and a
 * UTC Date adapter, and rejects a null result. create() returns one shared factory from the lazily
 * loaded InstanceHolder.
 */
package ru.melvivan.esport.android.core;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EsportModule_GsonFactory implements Factory<Gson> {
    @Override
    public Gson get() {
        return gson();
    }

    public static EsportModule_GsonFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static Gson gson() {
        return Preconditions.checkNotNullFromProvides(EsportModule.gson());
    }

    private static final class InstanceHolder {
        private static final EsportModule_GsonFactory INSTANCE = new EsportModule_GsonFactory();
    }
}
