// Stand-in for com.zomato.photofilters (photo filter library): scales each channel around mid-grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter implements SubFilter {
    private final float contrast;

    /**
     * contrast 1 keeps the image, above 1 pushes channels away from 128, below 1 pulls them in
     */
    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth(), h = inputImage.getHeight();
        int[] px = new int[w * h];
        inputImage.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = Color.argb(Color.alpha(c), BrightnessSubFilter.clamp((Color.red(c) - 128) * contrast + 128),
                    BrightnessSubFilter.clamp((Color.green(c) - 128) * contrast + 128),
                    BrightnessSubFilter.clamp((Color.blue(c) - 128) * contrast + 128));
        }
        inputImage.setPixels(px, 0, w, 0, 0, w, h);
        return inputImage;
    }
}
