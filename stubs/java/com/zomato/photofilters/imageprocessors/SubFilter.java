// Stand-in for com.zomato.photofilters (photo filter library): one step of a Filter.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    /**
     * Changes the pixels of the given mutable bitmap and returns it
     */
    Bitmap process(Bitmap inputImage);
}
