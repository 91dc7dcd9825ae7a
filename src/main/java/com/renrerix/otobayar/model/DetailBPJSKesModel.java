/*
 * Each value is fixed in the constructor and only read back through the getters, so an instance
 * never changes after it is made.
 */
package com.renrerix.otobayar.model;

/**
 * One participant of a BPJS Kesehatan bill: virtual account, branch, name and premium.
 */
public class DetailBPJSKesModel {

    private final String nova;
    private final String namacabang;
    private final String nama;
    /**
     * Kept as text like the other fields, so it is shown as received and never parsed as a number.
     */
    private final String jumlah;

    public DetailBPJSKesModel(String nova, String namacabang, String nama, String jumlah) {
        this.nova = nova;
        this.namacabang = namacabang;
        this.nama = nama;
        this.jumlah = jumlah;
    }

    public String getNova() {
        return nova;
    }

    public String getNamacabang() {
        return namacabang;
    }

    public String getNama() {
        return nama;
    }

    public String getJumlah() {
        return jumlah;
    }
}
