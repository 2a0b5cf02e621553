/*
 * Holds two boxed integers read from a cup's gridConfig object, which toString prints together.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

public class CupsGridConfig {

    @SerializedName(value = "semibo")
    private Integer semibo;

    @SerializedName(value = "finalbo")
    private Integer finalbo;

    public Integer getSemibo() {
        return semibo;
    }

    public Integer getFinalbo() {
        return finalbo;
    }

    @Override
    public String toString() {
        // Joins the two values with "x": semibo 3 and finalbo 5 give "3x5". A missing value prints
        // as "null".
        return "" + semibo + "x" + finalbo;
    }
}
