package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every backend reply: a success flag and the payload. A missing "success" key reads
 * as false, and a missing "response" key leaves the payload null.
 */
public class ResponseWrapper<T> {

    @SerializedName(value = "success")
    private boolean success;

    @SerializedName(value = "response")
    private T response;

    public ResponseWrapper(boolean success, T response) {
        this.success = success;
        this.response = response;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "ResponseWrapper{" +
                "success=" + success +
                ", response=" + response +
                '}';
    }
}
