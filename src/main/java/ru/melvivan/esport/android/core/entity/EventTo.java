package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Addressee of an event, read from the "to" object. Either value may be null.
 */
public class EventTo {

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "avatar")
    private String avatar;

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        return "EventTo{" +
                "title='" + title + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
