/*
 * StreamingState carrying a Throwable, returned unchanged by getError.
 */
package ru.melvivan.esport.android.streaming.state;

public class StoppedState implements StreamingState {

    /**
     * Assigned only in the constructor; no setter changes it.
     */
    private Throwable error;

    public StoppedState(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }

}
