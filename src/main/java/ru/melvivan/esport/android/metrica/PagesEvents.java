/*
 * Fixed set of constants with no fields or methods, so any code that stores or compares them by
 * name() or ordinal() depends on their exact spelling and order.
 */
package ru.melvivan.esport.android.metrica;

public enum PagesEvents {
    MAIN,
    WEB,
    LADDER,
    CUPS,
    STREAMS,
    STREAM,
    PROFILE,
    PREMIUM,
    STREAM_MOBILE,
    AUTH,
    AUTH_TELE2,
    AUTH_VK,
    AUTH_DISCORD,
    HELP,
    HELP_OFFER,
    HELP_OFFER_T2,
    HELP_OFFER_T2NOT,
    HELP_OFFER_T2CUPS,
    HELP_LICENSE_AGREEMENT,
    HELP_USER_AGREEMENT,

    ABOUT
}
