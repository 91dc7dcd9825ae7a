/*
 * Each value is set once in the constructor and only read back through the getters.
 */
package com.renrerix.otobayar.model;

/**
 * A product row of an inquiry or price list: code, name, description, price ("Rp 12.500") and points.
 */
public class PulsaInqueryModel {

    private final String code;
    private final String name;
    private final String description;
    private final String price;
    private final String point;

    public PulsaInqueryModel(String code, String name, String description, String price, String point) {
        this.code = code;
        this.name = name;
        this.description = description;
        this.price = price;
        this.point = point;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the name field; the getter's name and the field's name differ.
     */
    public String getTitle() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Price stays as the formatted text, so it is for showing, not for arithmetic.
     */
    public String getPrice() {
        return price;
    }

    public String getPoin() {
        return point;
    }
}
