package com.renrerix.otobayar.model;

/**
 * A top-up payment method: code sent with the top-up, name shown, admin fee.
 */
public class ListPaymentModel {

    private final String code;
    private final String name;
    private final String admin;

    public ListPaymentModel(String code, String name, String admin) {
        this.code = code;
        this.name = name;
        this.admin = admin;
    }

    public String getCode() {
        return code;
    }
}
