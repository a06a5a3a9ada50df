// Stand-in for com.zomato.photofilters (photo filter library): moves each channel away from or towards the pixel's grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

public class SaturationSubfilter extends PixelSubFilter {
    private final float saturation;

    /**
     * saturation 0 gives grey, 1 keeps the colours, above 1 strengthens them
     */
    public SaturationSubfilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    float channel(int value, int c, int x, int y, int w, int h) {
        float grey = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
        return grey + (value - grey) * saturation;
    }
}
