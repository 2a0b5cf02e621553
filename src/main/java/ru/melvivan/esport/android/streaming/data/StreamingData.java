/*
 * Empty marker interface grouping streaming data types such as RtmpData.
 */
package ru.melvivan.esport.android.streaming.data;

public interface StreamingData {
}
