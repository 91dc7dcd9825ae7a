package com.renrerix.otobayar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of api/v1/cashlog (balance mutations), read by Gson: the rows and the number of the
 * last page.
 */
public class MutasiModel {

    private List<Datum> data;
    @SerializedName("last_page")
    private int lastPage;

    public List<Datum> getData() {
        return data;
    }

    public int getLastPage() {
        return lastPage;
    }

    /**
     * A balance mutation: sign "+" for a credit, "-" for a debit; balance is the balance after it.
     * An empty one stands for the list's loading row.
     */
    public static class Datum {

        private String date;
        private String description;
        private String sign;
        private String amount;
        private String balance;

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public String getSign() {
            return sign;
        }

        public String getAmount() {
            return amount;
        }

        public String getBalance() {
            return balance;
        }
    }
}
