/*
 * Destinations RouteService pairs with URL patterns to choose the intent it builds.
 */
package ru.melvivan.esport.android.core;

public enum Page {
    CUP, TEAM, LADDER, STREAMING, ADVERT, LAUNCH;
}
