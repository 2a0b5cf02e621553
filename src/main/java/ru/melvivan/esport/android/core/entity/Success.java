package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of the token-saving calls. A primitive, so a missing "success" key reads as false.
 */
public class Success {

    @SerializedName(value = "success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "Success{" +
                "success=" + success +
                '}';
    }
}
