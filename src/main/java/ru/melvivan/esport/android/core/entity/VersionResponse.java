/*
 * Carries the server's answer to an update check: the current version string, whether to update,
 * the app link and a changelog of VersionItem entries.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionResponse {

    @SerializedName("currentVersion")
    String currentVersion;

    /**
     * Primitive, so it reads false when the key is absent.
     */
    @SerializedName("shouldUpdate")
    boolean shouldUpdate;

    @SerializedName("appUrl")
    String appUrl;

    /**
     * Read from the JSON key version; each element is one changelog entry.
     */
    @SerializedName("version")
    List<VersionItem> changeLog;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public boolean isShouldUpdate() {
        return shouldUpdate;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public List<VersionItem> getChangeLog() {
        return changeLog;
    }

    @Override
    public String toString() {
        return "VersionResponse{" +
                "currentVersion='" + currentVersion + '\'' +
                ", shouldUpdate=" + shouldUpdate +
                ", appUrl='" + appUrl + '\'' +
                ", changeLog=" + changeLog +
                '}';
    }
}
