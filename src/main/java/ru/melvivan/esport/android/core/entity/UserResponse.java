/*
 * Holds a user's profile as Gson reads it from a server response: contact details, premium status,
 * rights, and lists of favorites and subscription options. The class only carries data. Getters
 * return the fields as read, and toString prints them all.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class UserResponse {

    @SerializedName("avatar")
    private String avatar;

    /**
     * Kept as the raw string from the server, unlike paidTillPremium, which Gson parses into a
     * Date using its configured format.
     */
    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("email")
    private String email;

    /**
     * A raw List with no element type, so Gson fills it with its default shapes: maps for objects,
     * doubles for numbers and strings for text.
     */
    @SerializedName("favorites")
    private List favorites;

    @SerializedName("_id")
    private String id;

    @SerializedName("online")
    private Boolean online;

    @SerializedName("paid_till_premium")
    private Date paidTillPremium;

    @SerializedName("phone")
    private String phone;

    /**
     * Primitive int, so a missing premium, rights or __v key reads as 0 rather than null.
     */
    @SerializedName("premium")
    private int premium;

    @SerializedName("referer")
    private String referer;

    @SerializedName("rights")
    private int rights;

    @SerializedName("subscriptionOptions")
    private List subscriptionOptions;

    @SerializedName("username")
    private String username;

    @SerializedName("__v")
    private int v;

    public String getAvatar() {
        return avatar;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEmail() {
        return email;
    }

    public List getFavorites() {
        return favorites;
    }

    public Boolean getOnline() { return online; }

    public Date getPaidTillPremium() { return paidTillPremium; }

    public String getPhone() {
        return phone;
    }

    public int getPremium() {
        return premium;
    }

    public String getReferer() {
        return referer;
    }

    public int getRights() {
        return rights;
    }

    public List getSubscriptionOptions() {
        return subscriptionOptions;
    }

    public String getUsername() {
        return username;
    }

    public int getV() {
        return v;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // v is quoted in the output although it is a number, and id is printed last rather than in
        // field order.
        return "UserResponse{" +
                "avatar='" + avatar + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", email='" + email + '\'' +
                ", favorites=" + favorites +
                ", online=" + online +
                ", paidTillPremium=" + paidTillPremium +
                ", phone='" + phone + '\'' +
                ", premium=" + premium +
                ", referer='" + referer + '\'' +
                ", rights=" + rights +
                ", subscriptionOptions=" + subscriptionOptions +
                ", username='" + username + '\'' +
                ", v='" + v + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
