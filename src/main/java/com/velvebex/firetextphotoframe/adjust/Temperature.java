package com.velvebex.firetextphotoframe.adjust;

/**
 * One colour temperature entry: the red, green and blue levels (0-255) a channel is scaled by
 */
public class Temperature {
    private int red;
    private int green;
    private int blue;

    public Temperature(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
