package com.velvebex.firetextphotoframe;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Banner at the foot of a screen. The ads stand-in never has an ad, so the container stays empty
 */
public class BannerAds {
    private static BannerAds instance;

    public static BannerAds BannerKey() {
        if (instance == null) {
            instance = new BannerAds();
        }
        return instance;
    }

    public void Installation(Activity activity, LinearLayout container) {
    }
}
