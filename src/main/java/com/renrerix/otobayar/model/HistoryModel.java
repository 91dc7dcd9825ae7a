package com.renrerix.otobayar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of api/v1/history, read by Gson: the rows and the number of the last page.
 */
public class HistoryModel {

    private List<HistoryDataItem> data;
    @SerializedName("last_page")
    private int lastPage;

    public List<HistoryDataItem> getData() {
        return data;
    }

    public int getLastPage() {
        return lastPage;
    }
}
