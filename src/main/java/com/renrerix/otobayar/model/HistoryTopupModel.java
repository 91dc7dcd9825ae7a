/*
 * All eight values are set in the constructor and are never changed afterwards.
 * HistoryTopupAdapter shows code with account number, amount, status and expired, and passes
 * external_id on to the details screen.
 */
package com.renrerix.otobayar.model;

/**
 * A past or pending top-up as historyTopup lists it.
 */
public class HistoryTopupModel {

    /**
     * The one value the details screen receives to identify this top-up.
     */
    private final String external_id;
    private final String code;
    private final String account_number;
    private final String admin;
    /**
     * Held as text, like every field here, so no arithmetic is done on it.
     */
    private final String amount;
    private final String status;
    private final String expired;
    private final String guide;

    public HistoryTopupModel(String external_id, String code, String account_number, String admin, String amount, String status, String expired, String guide) {
        this.external_id = external_id;
        this.code = code;
        this.account_number = account_number;
        this.admin = admin;
        this.amount = amount;
        this.status = status;
        this.expired = expired;
        this.guide = guide;
    }

    public String getExternal_id() {
        return external_id;
    }

    public String getCode() {
        return code;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getExpired() {
        return expired;
    }
}
