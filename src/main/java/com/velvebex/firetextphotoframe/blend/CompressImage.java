package com.velvebex.firetextphotoframe.blend;

import android.graphics.Bitmap;

/**
 * Bitmap work of the Blend screen: fitting a picked photo to the screen, and softening a layer's
 * edges so it blends into the background.
 */
public class CompressImage {

    /**
     * Scales src down, keeping its shape, until it fits in maxWidth x maxHeight. A bitmap that
     * fits already is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / src.getWidth(), (float) maxHeight / src.getHeight());
        if (scale >= 1f) {
            return src;
        }
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * Returns src at width x height with its edges fading out: a pixel closer than strength
     * pixels to an edge keeps only that share of its alpha. Strength 1 leaves the image as it is.
     */
    public static Bitmap processBitmap(Bitmap src, int strength, int width, int height) {
        Bitmap sized = Bitmap.createScaledBitmap(src, width, height, true);
        int[] pixels = new int[width * height];
        sized.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int edge = Math.min(Math.min(x, width - 1 - x), Math.min(y, height - 1 - y));
                if (edge + 1 < strength) {
                    int i = y * width + x;
                    int alpha = (pixels[i] >>> 24) * (edge + 1) / strength;
                    pixels[i] = (alpha << 24) | (pixels[i] & 0x00FFFFFF);
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
