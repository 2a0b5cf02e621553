package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-in reply. The token is null when the "token" key is absent.
 */
public class AuthResponse {

    @SerializedName(value = "token")
    private String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "AuthResponse{" +
                "token='" + token + '\'' +
                '}';
    }
}
