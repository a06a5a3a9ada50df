package com.velvebex.firetextphotoframe;

/**
 * An online sticker of a category.
 */
public class StickerInfo {
    public String URL;

    public String getURL() {
        return this.URL;
    }
}
