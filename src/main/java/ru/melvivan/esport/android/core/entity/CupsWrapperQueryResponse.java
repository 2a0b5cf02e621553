/*
 * Carries the paging info of a cups list: items per page, the current page and the total page
 * count. Each is a boxed integer that stays null when its key is missing.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

public class CupsWrapperQueryResponse {

    @SerializedName("onPage")
    private Integer onPage;

    @SerializedName("page")
    private Integer page;

    @SerializedName("totalPage")
    private Integer totalPage;

    public Integer getOnPage() {
        return onPage;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getTotalPage() {
        return totalPage;
    }
}
