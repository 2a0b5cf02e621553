/*
 * Gson writes and reads each constant under its lowercase JSON name.
 */
package ru.melvivan.esport.android.restream;

import com.google.gson.annotations.SerializedName;

public enum ReStreamPlatform {

    @SerializedName("twitch")
    TWITCH,

    @SerializedName("youtube")
    YOUTUBE,

}
