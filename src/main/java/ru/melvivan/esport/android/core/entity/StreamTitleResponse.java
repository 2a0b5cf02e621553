/*
 * Describes a stream channel as the server returns it, with its game, images, viewer count and
 * online state; Gson fills the fields, and the getters hand them out. Equality and hash code rest
 * only on the _id value held in id. The same channel fetched twice therefore compares equal even
 * when its viewers or title have changed. Image is a nested type for each entry of the images
 * array.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class StreamTitleResponse {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("description")
    private String description;

    @SerializedName("game")
    private GameCup game;

    @SerializedName("images")
    private List<Image> images;

    @SerializedName("name")
    private String name;

    /**
     * The Boolean and Integer fields stay null when the server leaves out their key, so unboxing
     * them directly can throw NullPointerException.
     */
    @SerializedName("online")
    private Boolean online;

    @SerializedName("preview")
    private String preview;


    @SerializedName("qty")
    private Integer qty;

    /**
     * Parsed with Gson's configured date format; an unparsable value aborts deserialization of the
     * whole response.
     */
    @SerializedName("started")
    private Date started;


    @SerializedName("title")
    private String title;

    @SerializedName("transcoding")
    private Boolean transcoding;


    @SerializedName("viewers")
    private Integer viewers;

    @SerializedName("_id")
    private String id;

    public String getAvatar() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }

    public GameCup getGame() {
        return game;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public Boolean getOnline() {
        return online;
    }

    public String getPreview() {
        return preview;
    }

    public Integer getQty() {
        return qty;
    }

    public Date getStarted() {
        return started;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getTranscoding() {
        return transcoding;
    }

    public Integer getViewers() {
        return viewers;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StreamTitleResponse)) return false;
        StreamTitleResponse o = (StreamTitleResponse) other;
        // Null ids on both sides count as equal; a null on one side only does not.
        return getId() != null ? getId().equals(o.getId()) : o.getId() == null ;
    }

    @Override
    public int hashCode() {
        // A null id gives hash 0, consistent with equals.
        return getId() != null ? getId().hashCode() : 0;
    }

    @Override
    public String toString() {
        // The label reads StreamResponse, and the id is printed as _id, matching the JSON key
        // rather than the field name.
        return "StreamResponse{" +
                "avatar='" + avatar + '\'' +
                ", description='" + description + '\'' +
                ", game=" + game +
                ", images=" + images +
                ", name='" + name + '\'' +
                ", online=" + online +
                ", preview='" + preview + '\'' +
                ", qty=" + qty +
                ", started=" + started +
                ", title='" + title + '\'' +
                ", transcoding=" + transcoding +
                ", viewers=" + viewers +
                ", _id='" + id + '\'' +
                '}';
    }

    public static class Image {

        /**
         * Gson fills sort from the JSON key mime, so getSort returns whatever number the server
         * sends under mime.
         */
        @SerializedName("mime")
        private Integer sort;

        @SerializedName("url")
        private String url;

        @SerializedName("name")
        private String name;

        @SerializedName("_id")
        private String id;

        public Integer getSort() {
            return sort;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return "Image{" +
                    "sort=" + sort +
                    ", url='" + url + '\'' +
                    ", name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }
}
