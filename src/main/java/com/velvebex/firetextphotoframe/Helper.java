package com.velvebex.firetextphotoframe;

import android.graphics.Bitmap;

/**
 * Values shared by the screens
 */
public class Helper {
    // The picture an editor hands to the Adjust screen
    public static Bitmap bmp;
    // Text put before the store link when the app or an image is shared
    public static String share_string = "Make your own fire text photo frames: ";
    // Store link of this app: the rate item views it, the shares append it
    public static String package_name = "market://details?id=com.velvebex.firetextphotoframe";
    // Subject of an image share
    public static String app_name = "Fire Text Photo Frame";
    // Index of the album image that the preview shows, set by the grid tap and the pager
    public static int imagepostion = 0;
}
