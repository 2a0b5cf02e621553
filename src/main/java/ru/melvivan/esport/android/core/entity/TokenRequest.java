package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that carries one token, sent as the JSON key "token".
 */
public class TokenRequest {

    @SerializedName(value = "token")
    private final String token;

    public TokenRequest(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "TokenRequest{" +
                "token='" + token + '\'' +
                '}';
    }
}
