/*
 * Holds the text parts of an event as read from JSON: a prefix, a title, a link and a postfix.
 * Each is a string bound by its SerializedName key and exposed read-only.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

public class EventInfo {

    @SerializedName(value = "prefix")
    private String prefix;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "link")
    private String link;

    @SerializedName(value = "postfix")
    private String postfix;

    public String getPrefix() {
        return prefix;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getPostfix() {
        return postfix;
    }

    @Override
    public String toString() {
        // Quotes each part, so a missing one shows as 'null'.
        return "EventInfo{" +
                "prefix='" + prefix + '\'' +
                ", title='" + title + '\'' +
                ", link='" + link + '\'' +
                ", postfix='" + postfix + '\'' +
                '}';
    }
}
