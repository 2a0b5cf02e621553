/*
 * Immutable FeedbackSubject that carries an Activity, a StreamingSubject and the request code,
 * result code and Intent triple that Android hands to Activity.onActivityResult. All five values
 * are fixed at construction, and getters only read them back.
 */
package ru.melvivan.esport.android.streaming.feedback;

import android.app.Activity;
import android.content.Intent;

import ru.melvivan.esport.android.streaming.StreamingSubject;

public class CommandSteady implements FeedbackSubject {

    private final Activity activity;
    private final StreamingSubject subject;
    private final int requestCode;
    private final int resultCode;
    /**
     * Kept exactly as passed, including null; nothing here copies or checks it.
     */
    private final Intent data;

    public CommandSteady(final Activity activity, final StreamingSubject subject, final int requestCode, final int resultCode, final Intent data) {
        this.activity = activity;
        this.subject = subject;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public Activity getActivity() {
        return activity;
    }

    public StreamingSubject getSubject() {
        return subject;
    }

    @Override
    public String toString() {
        // The Intent goes through string concatenation, so a null data prints as "null", but a
        // null activity still throws here.
        return "CommandSteady{" +
                "activity=" + activity.getLocalClassName() +
                ", subject=" + subject +
                ", requestCode=" + requestCode +
                ", resultCode=" + resultCode +
                ", data=" + data +
                '}';
    }

}
