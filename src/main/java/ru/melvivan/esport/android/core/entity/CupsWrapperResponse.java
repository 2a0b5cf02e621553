/*
 * Wraps one page of cups. The "cups" array becomes a list of CupsResponse, and "queryInfo" becomes
 * a CupsWrapperQueryResponse with the paging numbers. Either one stays null if its key is absent.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CupsWrapperResponse {

    @SerializedName(value = "cups")
    private List<CupsResponse> cups;

    @SerializedName(value = "queryInfo")
    private CupsWrapperQueryResponse queryInfo;

    public List<CupsResponse> getCups() {
        return cups;
    }

    public CupsWrapperQueryResponse getQueryInfo() {
        return queryInfo;
    }
}
