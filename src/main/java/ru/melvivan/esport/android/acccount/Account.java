/*
 * Marker type with no members, implemented by the anonymous and authorized account states.
 */
package ru.melvivan.esport.android.acccount;

public interface Account {}
