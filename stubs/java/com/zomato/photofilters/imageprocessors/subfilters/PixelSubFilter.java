// Stand-in for com.zomato.photofilters (photo filter library): the pixel loop its sub-filters share.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class PixelSubFilter implements SubFilter {
    @Override
    public Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth(), h = inputImage.getHeight();
        int[] px = new int[w * h];
        inputImage.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                px[y * w + x] = Color.argb(Color.alpha(c), clamp(channel(Color.red(c), c, x, y, w, h)),
                        clamp(channel(Color.green(c), c, x, y, w, h)), clamp(channel(Color.blue(c), c, x, y, w, h)));
            }
        }
        inputImage.setPixels(px, 0, w, 0, 0, w, h);
        return inputImage;
    }

    /**
     * The new value of one channel (red, green or blue) of the pixel c at (x, y) of a w x h image
     */
    abstract float channel(int value, int c, int x, int y, int w, int h);

    private static int clamp(float v) {
        return (int) Math.max(0, Math.min(255, v));
    }
}
