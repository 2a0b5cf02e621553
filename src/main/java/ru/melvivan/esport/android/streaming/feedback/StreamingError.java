package ru.melvivan.esport.android.streaming.feedback;

/**
 * Immutable feedback that carries the exception which stops the stream. The exception is stored
 * as passed and may be null.
 */
public class StreamingError implements FeedbackSubject {

    private final Exception exception;

    public StreamingError(final Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "StreamingError{" +
                "exception=" + exception +
                '}';
    }

}
