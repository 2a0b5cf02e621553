/*
 * Empty marker interface shared by every Command feedback type and OnAir.
 */
package ru.melvivan.esport.android.streaming.feedback;

public interface FeedbackSubject {
}
