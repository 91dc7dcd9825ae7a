package com.renrerix.otobayar.model;

/**
 * A banner of the slider: its image URL and the link it opens ("0" for none).
 */
public class SliderItem {

    private final String image;
    private final String link;

    public SliderItem(String image, String link) {
        this.image = image;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
