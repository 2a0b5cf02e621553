/*
 * FeedbackSubject wrapping one StreamingSubject, set in the constructor and never replaced.
 */
package ru.melvivan.esport.android.streaming.feedback;

import ru.melvivan.esport.android.streaming.StreamingSubject;

public class OnAir implements FeedbackSubject {

    private final StreamingSubject subject;

    public OnAir(final StreamingSubject subject) {
        this.subject = subject;
    }

    public StreamingSubject getSubject() {
        return subject;
    }

    @Override
    public String toString() {
        // Calls getGameUrl on the subject, so a null subject throws NullPointerException when
        // printed.
        return "OnAir:" + subject.getGameUrl();
    }

}
