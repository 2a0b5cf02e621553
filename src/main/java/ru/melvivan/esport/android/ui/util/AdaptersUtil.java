/*
 * Declares a public class that has no fields or methods.
 */
package ru.melvivan.esport.android.ui.util;

public class AdaptersUtil {

}
