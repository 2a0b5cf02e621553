/*
 * Base for services that collect RxJava observers in one shared list, so a single onDestroy call
 * disposes all of them.
 */
package ru.melvivan.esport.android.core;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public abstract class AbstractService {
    protected final List<DisposableObserver<?>> observers = new ArrayList<>();

    public void onDestroy() {
        StreamSupport.stream(observers).forEach(DisposableObserver::dispose);
    }

}
