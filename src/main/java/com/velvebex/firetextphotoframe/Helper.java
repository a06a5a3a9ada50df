package com.velvebex.firetextphotoframe;

import android.graphics.Bitmap;

/**
 * Values shared by the screens
 */
public class Helper {
    // The picture an editor hands to the Adjust screen
    public static Bitmap bmp;
}
