/*
 * Declares an empty service class with no fields or behaviour.
 */
package ru.melvivan.esport.android.core;

public class AdviseService {
}
