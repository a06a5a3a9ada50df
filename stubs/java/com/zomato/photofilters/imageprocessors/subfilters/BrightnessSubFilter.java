// Stand-in for com.zomato.photofilters (photo filter library): adds an offset to red, green and blue.
package com.zomato.photofilters.imageprocessors.subfilters;

public class BrightnessSubFilter extends PixelSubFilter {
    private final int brightness;

    /**
     * brightness is added to each channel: above 0 lightens, below 0 darkens
     */
    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    float channel(int value, int c, int x, int y, int w, int h) {
        return value + brightness;
    }
}
