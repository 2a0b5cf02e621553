package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One action of an event: a button title and the link it opens. Either may be null.
 */
public class EventPayload {

    @SerializedName(value = "link")
    private String link;

    @SerializedName(value = "title")
    private String title;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "EventPayload{" +
                "link='" + link + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
