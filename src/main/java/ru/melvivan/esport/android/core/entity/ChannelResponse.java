/*
 * Models a channel as Gson reads it from JSON. Each field is bound to its key by SerializedName
 * and exposed through a getter. There are no setters, so values come only from deserialization.
 * ChannelRequest copies most of these fields to build an update body, leaving out poster and the
 * id. Counts and flags are boxed, so a key absent from the JSON leaves them null rather than zero
 * or false.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class ChannelResponse {

    @SerializedName(value = "activate")
    private Boolean activate;
    @SerializedName(value = "adultmode")
    private Boolean adultmode;
    @SerializedName(value = "avatar")
    private String avatar;
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "followers")
    private Integer followers;
    @SerializedName(value = "following")
    private Integer following;
    /**
     * Kept as a nested Game object here, whereas ChannelRequest sends only its id string.
     */
    @SerializedName(value = "game")
    private Game game;
    /**
     * A raw List with no element type, so Gson builds the elements in whatever generic shape the
     * JSON has, with objects becoming maps.
     */
    @SerializedName(value = "images")
    private List images;
    @SerializedName(value = "key")
    private String key;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "online")
    private Boolean online;
    @SerializedName(value = "poster")
    private String poster;
    @SerializedName(value = "preview")
    private String preview;
    @SerializedName(value = "qty")
    private Integer qty;
    @SerializedName(value = "secretKey")
    private String secretKey;
    @SerializedName(value = "started")
    private Date started;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "transcoding")
    private Boolean transcoding;
    @SerializedName(value = "userId")
    private String userId;
    @SerializedName(value = "viewers")
    private Integer viewers;
    /**
     * Bound to the JSON key "_id"; the Java name drops the underscore.
     */
    @SerializedName(value = "_id")
    private String id;

    public Boolean getActivate() {
        return activate;
    }

    public Boolean getAdultmode() {
        return adultmode;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }

    public Integer getFollowers() {
        return followers;
    }

    public Integer getFollowing() {
        return following;
    }

    public Game getGame() {
        return game;
    }

    public List getImages() {
        return images;
    }

    public String getKey() {
        return key;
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

    public String getPoster() {
        return poster;
    }

    public Integer getQty() {
        return qty;
    }

    public String getSecretKey() {
        return secretKey;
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

    public String getUserId() {
        return userId;
    }

    public Integer getViewers() {
        return viewers;
    }

    public String getId() {
        return id;
    }

    /**
     * Lists all 21 fields. String fields are wrapped in single quotes, so a null one prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "ChannelResponse{" +
                "activate=" + activate +
                ", adultmode=" + adultmode +
                ", avatar='" + avatar + '\'' +
                ", description='" + description + '\'' +
                ", followers=" + followers +
                ", following=" + following +
                ", game=" + game +
                ", images=" + images +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", online=" + online +
                ", poster='" + poster + '\'' +
                ", preview='" + preview + '\'' +
                ", qty=" + qty +
                ", secretKey='" + secretKey + '\'' +
                ", started=" + started +
                ", title='" + title + '\'' +
                ", transcoding=" + transcoding +
                ", userId='" + userId + '\'' +
                ", viewers=" + viewers +
                ", id='" + id + '\'' +
                '}';
    }
}
