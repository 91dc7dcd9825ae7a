package com.renrerix.otobayar.model;

/**
 * A row of api/v1/historyPoin, read by Gson: sign "+" for points earned, "-" for points spent. An
 * empty item stands for the list's loading row.
 */
public class HistoryPoinDataItem {

    private String date;
    private String type;
    private String info;
    private String sign;
    private String poin;

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public String getSign() {
        return sign;
    }

    public String getPoin() {
        return poin;
    }
}
