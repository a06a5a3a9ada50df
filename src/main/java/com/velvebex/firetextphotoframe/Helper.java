package com.velvebex.firetextphotoframe;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Values shared by the screens
 */
public class Helper {
    // Bundled frames; entry n has its photo slot under key "<prefix>n" of assets/frames.json
    // (landscape_, Frame_, square_)
    public static int[] Landscape_Frame = {R.drawable.landscape_frame_1, R.drawable.landscape_frame_2};
    public static int[] Alphabet_English_Frame = {R.drawable.portrait_frame_1, R.drawable.portrait_frame_2};
    public static int[] Square_Frame = {R.drawable.square_frame_1, R.drawable.square_frame_2};
    // Bundled Blend backgrounds
    public static int[] Fire_BG = {R.drawable.fire_bg_1, R.drawable.fire_bg_2};
    // Bundled stickers
    public static int[] Sticker = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3};
    // Typeface of the editors' main buttons
    public static Typeface txtface = Typeface.DEFAULT_BOLD;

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

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The photo slots of the bundled frames (assets/frames.json).
     */
    public static String GetJSONData(Context context) {
        try (InputStream in = context.getAssets().open("frames.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
