/*
 * One changelog entry holding a version string and its description, filled by Gson from JSON.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

public class VersionItem {
    /**
     * Gson binds the keys version and description to these fields through their matching names.
     */
    private String version;
    private String description;

    @SerializedName("version")
    public String getVersion() {
        return version;
    }

    @SerializedName("description")
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "VersionItem{" +
                "version='" + version + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
