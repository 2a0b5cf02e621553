/*
 * Holds a user profile: a ticket count, an id, a username, an avatar, an email, a phone, rights,
 * premium values, a tele2 flag, subscription options and favorites. The fields carry no
 * SerializedName, so any JSON mapping relies on the Java names exactly as written, including _id.
 * Every field has both a getter and a setter, so an instance can be filled or changed in code,
 * unlike the other entities in this package.
 */
package ru.melvivan.esport.android.core.entity;

import java.util.List;

public class CupsUserResponse {

    private Integer tickets;

    private String _id;

    private String username;

    private String avatar;

    private String email;

    private String phone;

    private Integer inactivityPremium;

    private Boolean tele2;

    private Integer rights;

    /**
     * A raw List with no element type, whereas favorites is typed as strings.
     */
    private List subscriptionOptions;

    /**
     * Holds string entries only; the shown code does not define their meaning or order.
     */
    private List<String> favorites;

    private Integer premium;

    public Integer getTickets() {
        return tickets;
    }

    public String get_id() {
        return _id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getRights() {
        return rights;
    }

    public List getSubscriptionOptions() {
        return subscriptionOptions;
    }

    public List<String> getFavorites() {
        return favorites;
    }

    public String getAvatar() {
        return avatar;
    }

    @SuppressWarnings("unused")
    public String getEmail() {
        return email;
    }

    @SuppressWarnings("unused")
    public Integer getInactivityPremium() {
        return inactivityPremium;
    }

    @SuppressWarnings("unused")
    public Boolean getTele2() {
        return tele2;
    }

    public Integer getPremium() {
        return premium;
    }

    /**
     * Each setter stores the boxed value exactly as given, nulls included; nothing is checked.
     */
    @SuppressWarnings("unused")
    public void setTickets(Integer tickets) {
        this.tickets = tickets;
    }

    @SuppressWarnings("unused")
    public void set_id(String _id) {
        this._id = _id;
    }

    @SuppressWarnings("unused")
    public void setUsername(String username) {
        this.username = username;
    }

    @SuppressWarnings("unused")
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @SuppressWarnings("unused")
    public void setRights(Integer rights) {
        this.rights = rights;
    }

    @SuppressWarnings("unused")
    public void setSubscriptionOptions(List subscriptionOptions) {
        this.subscriptionOptions = subscriptionOptions;
    }

    @SuppressWarnings("unused")
    public void setFavorites(List<String> favorites) {
        this.favorites = favorites;
    }

    @SuppressWarnings("unused")
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @SuppressWarnings("unused")
    public void setEmail(String email) {
        this.email = email;
    }

    @SuppressWarnings("unused")
    public void setInactivityPremium(Integer inactivityPremium) {
        this.inactivityPremium = inactivityPremium;
    }

    @SuppressWarnings("unused")
    public void setTele2(Boolean tele2) {
        this.tele2 = tele2;
    }

    @SuppressWarnings("unused")
    public void setPremium(Integer premium) {
        this.premium = premium;
    }

    @Override
    public String toString() {
        // Prints all twelve fields in a fixed order, with string values quoted.
        return "CupsUserResponse{" +
                "tickets=" + tickets +
                ", _id='" + _id + '\'' +
                ", username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                ", rights=" + rights +
                ", subscriptionOptions=" + subscriptionOptions +
                ", favorites=" + favorites +
                ", avatar='" + avatar + '\'' +
                ", email='" + email + '\'' +
                ", inactivityPremium=" + inactivityPremium +
                ", tele2=" + tele2 +
                ", premium=" + premium +
                '}';
    }
}
