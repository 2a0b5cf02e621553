/*
 * Adapts an RxJava DisposableObserver to two callbacks: each emitted item goes to the action
 * consumer, while an error is logged at warn level with the title and then passed to the error
 * consumer; completion is only logged.
 */
package ru.melvivan.esport.android.ui.util;

import io.reactivex.observers.DisposableObserver;

import java8.util.function.Consumer;

import javax.annotation.Nonnull;

import org.slf4j.Logger;

public class SimpleObserver<T> extends DisposableObserver<T> {

    private final Consumer<T> action;

    private final String title;

    private final Logger logger;

    private final Consumer<Throwable> onerror;

    public SimpleObserver(@Nonnull Logger logger, @Nonnull String title, @Nonnull Consumer<T> action, @Nonnull Consumer<Throwable> onerror) {
        this.title = title;
        this.logger = logger;
        this.action = action;
        this.onerror = onerror;
    }

    @Override
    public void onNext(@Nonnull T s) {
        action.accept(s);

    }

    @Override
    public void onError(@Nonnull Throwable e) {
        // The title prefixes each log line to tell streams apart.
        logger.warn(title + " - error: " + e, e);
        onerror.accept(e);
    }

    @Override
    public void onComplete() {
        logger.info(title + " - onComplete");
    }
}
