// Stand-in for com.zomato.photofilters (photo filter library): scales each channel's distance from the pixel's grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {
    private final float saturation;

    /**
     * saturation 0 gives grey, 1 keeps the colours, above 1 strengthens them
     */
    public SaturationSubfilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth(), h = inputImage.getHeight();
        int[] px = new int[w * h];
        inputImage.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float grey = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
            px[i] = Color.argb(Color.alpha(c), BrightnessSubFilter.clamp(grey + (Color.red(c) - grey) * saturation),
                    BrightnessSubFilter.clamp(grey + (Color.green(c) - grey) * saturation),
                    BrightnessSubFilter.clamp(grey + (Color.blue(c) - grey) * saturation));
        }
        inputImage.setPixels(px, 0, w, 0, 0, w, h);
        return inputImage;
    }
}
