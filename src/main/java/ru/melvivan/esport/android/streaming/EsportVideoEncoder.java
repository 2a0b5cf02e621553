/*
 * Declares a class with no fields or methods.
 */
package ru.melvivan.esport.android.streaming;

public class EsportVideoEncoder {
}
