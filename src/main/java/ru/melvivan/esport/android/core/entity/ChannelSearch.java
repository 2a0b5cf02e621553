/*
 * Holds one channel search result read from JSON: the preview, avatar, title and qty by their
 * SerializedName keys, plus the owner as a nested User holding a username.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

public class ChannelSearch {

    /**
     * Has no SerializedName, so its JSON key follows the field name under Gson's naming policy.
     */
    private User userId;

    @SerializedName(value = "preview")
    private String preview;

    @SerializedName(value = "avatar")
    private String avatar;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "qty")
    private Integer qty;

    public User getUserId() {
        return userId;
    }

    public String getPreview() {
        return preview;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Unboxes the stored int and widens it to long.
     */
    public long getQty() {
        return qty.intValue();
    }

    public static class User {

        private String username;

        @SerializedName(value = "username")
        public String getUsername() {
            return username;
        }
    }
}
