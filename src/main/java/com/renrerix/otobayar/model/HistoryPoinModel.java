package com.renrerix.otobayar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of api/v1/historyPoin, read by Gson: the rows and the number of the last page.
 */
public class HistoryPoinModel {

    private List<HistoryPoinDataItem> data;
    @SerializedName("last_page")
    private int lastPage;

    public List<HistoryPoinDataItem> getData() {
        return data;
    }

    public int getLastPage() {
        return lastPage;
    }
}
