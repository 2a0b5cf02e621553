/*
 * Immutable FeedbackSubject holding an Activity and a StreamingSubject. It has the same shape as
 * CommandGo, but is a distinct type so receivers can tell the two apart.
 */
package ru.melvivan.esport.android.streaming.feedback;

import android.app.Activity;

import ru.melvivan.esport.android.streaming.StreamingSubject;

public class CommandReady implements FeedbackSubject {

    private final Activity activity;
    private final StreamingSubject subject;

    public CommandReady(final Activity activity, final StreamingSubject subject) {
        this.activity = activity;
        this.subject = subject;
    }

    public Activity getActivity() {
        return activity;
    }

    public StreamingSubject getSubject() {
        return subject;
    }

    @Override
    public String toString() {
        // Dereferences activity for its local class name, so toString fails with
        // NullPointerException if it was built with null.
        return "CommandReady{" +
                "activity=" + activity.getLocalClassName() +
                ", subject=" + subject +
                '}';
    }

}
