// Stand-in for com.zomato.photofilters (photo filter library): darkens the image towards its edges.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

public class VignetteSubfilter extends PixelSubFilter {
    private final int alpha;

    /**
     * alpha 0 (none) to 255 (black corners); the centre keeps its colour
     */
    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    float channel(int value, int c, int x, int y, int w, int h) {
        // 0 at the centre, 1 at the corners
        float dx = (x + 0.5f - w / 2f) / (w / 2f), dy = (y + 0.5f - h / 2f) / (h / 2f);
        return value * (1 - alpha / 255f * (dx * dx + dy * dy) / 2);
    }
}
