/*
 * StreamingState holding the StreamingSubject it was created with. It exposes that subject only
 * through its getter.
 */
package ru.melvivan.esport.android.streaming.state;

import ru.melvivan.esport.android.streaming.StreamingSubject;

public class StartedState implements StreamingState {

    /**
     * Not final, but no code here reassigns it after construction.
     */
    private StreamingSubject subject;

    public StartedState(StreamingSubject subject) {
        this.subject = subject;
    }

    public StreamingSubject getSubject() {
        return subject;
    }

}
