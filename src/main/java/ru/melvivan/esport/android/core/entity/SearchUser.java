/*
 * One user hit of a search, read by Gson and exposed through getters only.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * No toString is defined, so SearchResult.toString prints each user as its class name and hash
 * code.
 */
public class SearchUser {

    @SerializedName("username")
    private String username;

    /**
     * Boxed, so an absent key gives null rather than false or 0.
     */
    @SerializedName("online")
    private Boolean online;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("countFavorites")
    private Integer countFavorites;

    @SerializedName("channelId")
    private String channelId;

    public String getUsername() {
        return username;
    }

    public Boolean getOnline() {
        return online;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getCountFavorites() {
        return countFavorites;
    }

    public String getChannelId() {
        return channelId;
    }


}
