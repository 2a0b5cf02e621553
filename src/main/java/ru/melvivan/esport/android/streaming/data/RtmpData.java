/*
 * Marker type with no members that counts as a StreamingData value.
 */
package ru.melvivan.esport.android.streaming.data;

public class RtmpData implements StreamingData {
}
