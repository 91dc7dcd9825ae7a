package com.renrerix.otobayar.model;

/**
 * A transaction row of api/v1/history, read by Gson. Values are shown as the server formats them;
 * status is "sukses", "pending" or "gagal". An empty item stands for the list's loading row.
 */
public class HistoryDataItem {

    private String date;
    private String product;
    private String total;
    private String beginning_balance;
    private String ending_balance;
    private String status;
    private String trxid;

    public String getDate() {
        return date;
    }

    public String getProduct() {
        return product;
    }

    public String getTotal() {
        return total;
    }

    public String getBeginning_balance() {
        return beginning_balance;
    }

    public String getEnding_balance() {
        return ending_balance;
    }

    public String getStatus() {
        return status;
    }

    public String getTrxid() {
        return trxid;
    }
}
