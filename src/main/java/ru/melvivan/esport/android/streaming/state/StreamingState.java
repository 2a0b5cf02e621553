/*
 * Empty marker interface implemented by the paused, started and stopped states.
 */
package ru.melvivan.esport.android.streaming.state;

public interface StreamingState {
}
