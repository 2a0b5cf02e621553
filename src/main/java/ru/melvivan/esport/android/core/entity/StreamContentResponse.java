/*
 * Describes one video record returned by the server, with its nested channel data held in Avatar.
 * Identity rests on the string _id alone: equals and hashCode both read it through getSid. Two
 * records with the same _id therefore count as the same video in sets and list lookups, even if
 * their views or title differ.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class StreamContentResponse {

    @SerializedName("channel")
    private Avatar channel;

    @SerializedName("created")
    private Date created;

    /**
     * The numeric id and the string _id held in sid are separate keys, and only sid takes part in
     * equality.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("preview")
    private String preview;

    @SerializedName("qty")
    private Integer qty;

    @SerializedName("record")
    private Integer record;

    @SerializedName("title")
    private String title;

    @SerializedName("todayViews")
    private Integer todayViews;

    @SerializedName("url")
    private String url;

    @SerializedName("yesterdayViews")
    private Integer yesterdayViews;

    @SerializedName("_id")
    private String sid;

    public Avatar getChannel() {
        return channel;
    }

    public Date getCreated() {
        return created;
    }

    public Integer getId() {
        return id;
    }

    public String getPreview() {
        return preview;
    }

    public Integer getQty() {
        return qty;
    }

    public Integer getRecord() {
        return record;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTodayViews() {
        return todayViews;
    }

    public String getUrl() {
        return url;
    }

    public Integer getYesterdayViews() {
        return yesterdayViews;
    }

    public String getSid() {
        return sid;
    }

    /**
     * Nested object under the channel key, carrying that channel's avatar and name.
     */
    public static class Avatar {
        @SerializedName("avatar")
        private String avatar;

        @SerializedName("name")
        private String name;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "Avatar{" +
                    "avatar=" + avatar +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StreamContentResponse)) return false;
        StreamContentResponse o = (StreamContentResponse) other;
        // Two records whose sid values are both null are equal, and any object that is not a
        // StreamContentResponse is never equal; for example, sids "a" and "a" are equal, but "a"
        // and null are not.
        return getSid() != null ? getSid().equals(o.getSid()) : o.getSid() == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null sid hashes to 0, so all records without an _id share one
        // bucket.
        return getSid() != null ? getSid().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "StreamContentResponse{" +
                "channel=" + channel +
                ", created=" + created +
                ", id=" + id +
                ", preview='" + preview + '\'' +
                ", qty=" + qty +
                ", record=" + record +
                ", title='" + title + '\'' +
                ", todayViews=" + todayViews +
                ", url='" + url + '\'' +
                ", yesterdayViews=" + yesterdayViews +
                ", sid='" + sid + '\'' +
                '}';
    }
}
