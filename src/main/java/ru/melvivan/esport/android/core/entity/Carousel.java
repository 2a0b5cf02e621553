package ru.melvivan.esport.android.core.entity;

/**
 * Element of the active carousel list. No code reads its contents yet, so it maps no keys and
 * Gson skips every key of the JSON.
 */
public class Carousel {

    @Override
    public String toString() {
        return "Carousel{}";
    }
}
