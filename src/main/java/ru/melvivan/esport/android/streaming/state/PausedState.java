/*
 * Marker StreamingState with no fields or behaviour.
 */
package ru.melvivan.esport.android.streaming.state;

public class PausedState implements StreamingState {
}
