/*
 * Passes each Channel from an RxJava stream to resultConsumer. Stream errors, and exceptions
 * thrown by resultConsumer, go to errorConsumer, and completion is ignored.
 */
package ru.melvivan.esport.android.ui;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.channel.Channel;

public class ChannelObserver extends DisposableObserver<Channel> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChannelObserver.class);

    private final Consumer<Channel> resultConsumer;
    private final Consumer<Throwable> errorConsumer;

    public ChannelObserver(Consumer<Channel> resultConsumer,
                           Consumer<Throwable> errorConsumer) {
        this.resultConsumer = resultConsumer;
        this.errorConsumer = errorConsumer;
    }

    @Override
    public void onNext(Channel channels) {
        try {
            resultConsumer.accept(channels);
        } catch (Exception e) {
            LOGGER.warn("Fail to accept result: " + e.getMessage(), e);
            // Sends the failure to errorConsumer through this class's own onError instead of
            // rethrowing it; this observer is not disposed.
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            errorConsumer.accept(e);
        } catch (Exception e1) {
            // Logged only, so an Exception from the error handler is not passed back to whoever
            // called onError.
            LOGGER.error("Error in errorConsumer: " + e1.getMessage(), e1);
        }
    }

    @Override
    public void onComplete() {
        //NOP
    }
}
