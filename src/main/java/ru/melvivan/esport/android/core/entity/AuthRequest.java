package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-in request body with the login and password as given.
 */
public class AuthRequest {

    @SerializedName(value = "login")
    private final String login;

    @SerializedName(value = "password")
    private final String password;

    public AuthRequest(String login, String password) {
        this.login = login;
        this.password = password;
    }

    /**
     * The password is masked, so it never reaches the logs.
     */
    @Override
    public String toString() {
        return "AuthRequest{" +
                "login='" + login + '\'' +
                ", password='***'" +
                '}';
    }
}
