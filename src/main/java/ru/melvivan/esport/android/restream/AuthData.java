package ru.melvivan.esport.android.restream;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a re-stream auth request: the platform page the user opens to bind the account.
 */
public class AuthData {

    @SerializedName(value = "url")
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "AuthData{" +
                "url='" + url + '\'' +
                '}';
    }
}
