package com.velvebex.firetextphotoframe.blend;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * The blend layer the Blend screen's controls act on. MultiTouchListener points these at the
 * layer last touched.
 */
public class Global {
    // Hidden scaled image of the layer: the source that blend strength and Adjust work from
    public static ImageView imageView;
    // Visible, processed image of the layer
    public static ImageView imageView2;
    // Hidden copy of the scaled image as it was added
    public static ImageView imageView3;
    // The selected layer's container in relSave
    public static View selectedLayer;
    // Bitmap of imageView, reprocessed when the blend strength changes
    public static Bitmap blendBitmap;
}
