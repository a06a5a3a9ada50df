// Stand-in for com.zomato.photofilters (photo filter library): darkens the image towards its edges.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter implements SubFilter {
    private final int alpha;

    /**
     * alpha 0 (none) to 255 (black corners); the centre keeps its colour
     */
    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth(), h = inputImage.getHeight();
        int[] px = new int[w * h];
        inputImage.getPixels(px, 0, w, 0, 0, w, h);
        float cx = w / 2f, cy = h / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // 0 at the centre, 1 at the corners
                float dx = (x + 0.5f - cx) / cx, dy = (y + 0.5f - cy) / cy;
                float keep = 1 - alpha / 255f * (dx * dx + dy * dy) / 2;
                int c = px[y * w + x];
                px[y * w + x] = Color.argb(Color.alpha(c), BrightnessSubFilter.clamp(Color.red(c) * keep),
                        BrightnessSubFilter.clamp(Color.green(c) * keep), BrightnessSubFilter.clamp(Color.blue(c) * keep));
            }
        }
        inputImage.setPixels(px, 0, w, 0, 0, w, h);
        return inputImage;
    }
}
