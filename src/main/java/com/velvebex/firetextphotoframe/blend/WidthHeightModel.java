package com.velvebex.firetextphotoframe.blend;

/**
 * Size of a blend layer's scaled image, in pixels.
 */
public class WidthHeightModel {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
