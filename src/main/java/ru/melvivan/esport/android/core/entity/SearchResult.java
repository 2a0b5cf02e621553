/*
 * Groups the three lists of a search response (channels, users and videos), which Gson reads from
 * the keys of the same names.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResult {

    /**
     * These fields have no initializer, so a list whose key is missing stays null rather than
     * empty; check for null before iterating.
     */
    @SerializedName("channels")
    private List<ChannelSearch> channels;

    @SerializedName("users")
    private List<SearchUser> users;

    @SerializedName("videos")
    private List<StreamContentResponse> videos;

    public List<ChannelSearch> getChannels() {
        return channels;
    }

    public List<SearchUser> getUsers() {
        return users;
    }

    public List<StreamContentResponse> getVideos() {
        return videos;
    }

    @Override
    public String toString() {
        return "SearchResult{" +
                "channels=" + channels +
                ", users=" + users +
                ", videos=" + videos +
                '}';
    }

}
