package com.renrerix.otobayar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of api/v1/laporan (sales report), read by Gson: the rows, the number of the last page
 * and the totals over the whole date range.
 */
public class LaporanModel {

    private List<Datum> data;
    @SerializedName("last_page")
    private int lastPage;
    @SerializedName("detail_laporan")
    private DetailLaporan detailLaporan;

    public List<Datum> getData() {
        return data;
    }

    public int getLastPage() {
        return lastPage;
    }

    public DetailLaporan getDetailLaporan() {
        return detailLaporan;
    }

    /** Totals as the server formats them. */
    public static class DetailLaporan {

        private String total_transaction;
        private String balance_usage;
        private String selling;
        private String profit;

        public String getTotal_transaction() {
            return total_transaction;
        }

        public String getBalance_usage() {
            return balance_usage;
        }

        public String getSelling() {
            return selling;
        }

        public String getProfit() {
            return profit;
        }
    }

    /** A sale: the selling price and the profit on it. An empty one stands for the loading row. */
    public static class Datum {

        private String date;
        private String product;
        private String customer_id;
        private String sell_price;
        private String profit;
        private String status;

        public String getDate() {
            return date;
        }

        public String getProduct() {
            return product;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public String getSell_price() {
            return sell_price;
        }

        public String getProfit() {
            return profit;
        }

        public String getStatus() {
            return status;
        }
    }
}
