/*
 * Creates SimpleObservers that share one logger and one error handler, which is called with a
 * caller-chosen error text and the Throwable. The wrapped form unpacks a ResponseWrapper: on
 * success its response goes to onNext, otherwise the failure goes to the error handler and, if
 * given, to an Either result callback. The request methods subscribe such an observer to an
 * Observable and then pass it to makeHandler when one is set.
 */
package ru.melvivan.esport.android.ui.util;

import io.reactivex.Observable;

import java8.util.function.BiConsumer;
import java8.util.function.Consumer;

import javax.annotation.Nonnull;

import org.slf4j.Logger;

import ru.melvivan.esport.android.core.entity.ResponseWrapper;
import ru.melvivan.esport.android.util.Either;

public class SimpleObserverFactory {

    private final Logger logger;

    private final BiConsumer<String, Throwable> errorHandler;

    /**
     * Null unless set by the three-argument constructor or setMakeHandler; when null,
     * subscriptions are not passed on.
     */
    private Consumer<SimpleObserver> makeHandler;

    public SimpleObserverFactory(Logger logger, BiConsumer<String, Throwable> errorHandler) {
        this.logger = logger;
        this.errorHandler = errorHandler;
    }

    public SimpleObserverFactory(Logger logger, BiConsumer<String, Throwable> errorHandler,
                                 Consumer<SimpleObserver> makeHandler) {
        this.logger = logger;
        this.errorHandler = errorHandler;
        this.makeHandler = makeHandler;
    }

    public <T> SimpleObserver<T> build(@Nonnull final String title,
                                       @Nonnull final String errorText,
                                       @Nonnull final Consumer<T> onNext) {
        return new SimpleObserver<T>(logger, title, onNext,
                (e -> errorHandler.accept(errorText, e)));
    }

    /**
     * It is read at subscribe time, so it affects only later requests.
     */
    public void setMakeHandler(Consumer<SimpleObserver> makeHandler) {
        this.makeHandler = makeHandler;
    }

    public <Z, T extends ResponseWrapper<Z>> SimpleObserver<T> buildWrapped(
            @Nonnull final String title, @Nonnull final String errorText,
            @Nonnull final Consumer<Z> onNext, Consumer<Either<String, Throwable>> result) {
        return new SimpleObserver<>(logger, title,
                w -> {
                    if (w.isSuccess()) {
                        onNext.accept(w.getResponse());
                    } else {
                        logger.warn(title + " - error: unsuccess wrapper");
                        // The handler gets a null Throwable here, so it must accept null.
                        errorHandler.accept(errorText, null);
                        // The Either carries the error text on the right for unsuccessful
                        // wrappers.
                        if (result != null)
                            result.accept(Either.right(errorText));
                    }
                },
                e -> {
                    // Stream errors instead put the Throwable on the left.
                    errorHandler.accept(errorText, e);
                    if (result != null)
                        result.accept(Either.left(e));
                });
    }

    public <Z, T extends ResponseWrapper<Z>> void makeApiRequest(@Nonnull final String title,
                                                                 @Nonnull final String errorText,
                                                                 @Nonnull final Observable<T> apiCall,
                                                                 @Nonnull final Consumer<Z> onNext,
                                                                 Consumer<Either<String, Throwable>> result) {
        // subscribeWith returns the observer it was given, so the handler gets the live
        // subscription, which it can dispose.
        SimpleObserver simpleObserver = apiCall.subscribeWith(buildWrapped(title, errorText, onNext, result));
        if (makeHandler != null)
            makeHandler.accept(simpleObserver);
    }

    public <Z, T extends ResponseWrapper<Z>> void makeApiRequest(
            @Nonnull final String title, @Nonnull final String errorText,
            @Nonnull final Observable<T> apiCall,
            @Nonnull final Consumer<Z> onNext) {
        makeApiRequest(title, errorText, apiCall, onNext, null);
    }


    public <T> void makeSafe(@Nonnull final Observable<T> apiCall, @Nonnull final Consumer<T> onNext) {
        // Errors here reach the handler with the fixed text "safe" and no wrapper check.
        SimpleObserver simpleObserver = apiCall.subscribeWith(new SimpleObserver<T>(logger, "safe",
                onNext, (e -> errorHandler.accept("safe", e))));
        if (makeHandler != null)
            makeHandler.accept(simpleObserver);
    }

}
