/*
 * Each value is set once in the constructor, so a gift never changes after it is made.
 */
package com.renrerix.otobayar.model;

/**
 * A gift that points can be exchanged for.
 */
public class GiftModel {

    private final String product;
    private final String image;
    private final String description;
    /**
     * Points needed are held as text exactly as given, not as a number.
     */
    private final String point;

    public GiftModel(String product, String image, String description, String point) {
        this.product = product;
        this.image = image;
        this.description = description;
        this.point = point;
    }

    public String getProduct() {
        return product;
    }

    public String getImage() {
        return image;
    }

    public String getPoint() {
        return point;
    }
}
