/*
 * Stateless FeedbackSubject with no fields; only its type and toString matter.
 */
package ru.melvivan.esport.android.streaming.feedback;

public class CommandStop implements FeedbackSubject {

    @Override
    public String toString() {
        return "CommandStop";
    }

}
