/*
 * Names the streaming state changes and audio actions broadcast to the receiver.
 */
package ru.melvivan.esport.android.streaming;

public enum StreamingEvent {
    ACTION_AUDIO_TOGGLE,
    ACTION_AUDIO_ON,
    ACTION_AUDIO_OFF,
    PREPARE,
    START,
    STOP,
    ERROR;
}
