/*
 * Builds the body for updating a channel. The constructor copies each serialized field from a
 * fetched ChannelResponse under the same Gson keys, and lets the caller override the title, the
 * description and the game. The response's poster and _id are not carried over. The game is sent
 * as its id string rather than as a nested object. The getters only read the copied values;
 * nothing changes them after construction.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import java8.util.Optional;

public class ChannelRequest {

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
     * Holds only the game's id, taken in the constructor from either the given Game or the
     * response's game.
     */
    @SerializedName(value = "game")
    private String game;
    @SerializedName(value = "images")
    private List images;
    @SerializedName(value = "key")
    private String key;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "online")
    private Boolean online;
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
     * The response must be non-null, since every field is read from it. Each override argument
     * that is null falls back to the response's own value.
     */
    public ChannelRequest(ChannelResponse response, String title, Game game, String description) {
        this.activate = response.getActivate();
        this.adultmode = response.getAdultmode();
        this.avatar = response.getAvatar();
        // orElse evaluates response.getDescription() before checking, which costs only a getter
        // call here.
        this.description = Optional.ofNullable(description).orElse(response.getDescription());
        this.followers = response.getFollowers();
        this.following = response.getFollowing();
        // Falls back in two steps: the given game's id if both the game and its id are non-null,
        // otherwise the response game's id, otherwise null. For example, a null game and a
        // response game with id "g1" yield "g1". A given game whose getId returns null also falls
        // through to the response game, because map on a null result gives an empty Optional.
        this.game = Optional.ofNullable(game).map(Game::getId).orElseGet(() -> Optional.ofNullable(response.getGame()).map(Game::getId).orElse(null));
        this.images = response.getImages();
        this.key = response.getKey();
        this.name = response.getName();
        this.online = response.getOnline();
        this.preview = response.getPreview();
        this.qty = response.getQty();
        this.secretKey = response.getSecretKey();
        this.started = response.getStarted();
        this.title = Optional.ofNullable(title).orElse(response.getTitle());
        this.transcoding = response.getTranscoding();
        this.userId = response.getUserId();
        this.viewers = response.getViewers();
    }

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

    public String getGame() {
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
}
