/*
 * Saves the auth token, the quality string and the last StreamingSubject in Hawk storage under
 * fixed keys. The constructor initialises Hawk, so an instance must exist before any getter or
 * setter runs. Passing null to a setter deletes the key instead of storing null.
 */
package ru.melvivan.esport.android.storage;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import ru.melvivan.esport.android.streaming.StreamingSubject;

public class StorageService {

    private static final String KEY_AUTH_TOKEN = "AUTH_TOKEN";
    private static final String KEY_QUALITY = "QUALITY";
    private static final String KEY_STREAMING = "STREAMING";

    public StorageService(Context context) {
        Hawk.init(context).build();
    }

    public String getAuthToken() {
        return Hawk.get(KEY_AUTH_TOKEN);
    }

    public void setAuthToken(String token) {
        putOrDelete(KEY_AUTH_TOKEN, token);
    }

    public String getQuality() {
        return Hawk.get(KEY_QUALITY);
    }

    public void setQuality(String quality) {
        putOrDelete(KEY_QUALITY, quality);
    }

    public StreamingSubject getStreaming() {
        // The explicit null default makes an absent key return null.
        return Hawk.get(KEY_STREAMING, null);
    }

    public void setStreaming(StreamingSubject streaming) {
        putOrDelete(KEY_STREAMING, streaming);
    }

    private <T> void putOrDelete(String key, T value) {
        // Deleting on null means a cleared value and a never-set value look the same to the
        // getters.
        if (value == null) {
            Hawk.delete(key);
        } else {
            Hawk.put(key, value);
        }
    }

}
