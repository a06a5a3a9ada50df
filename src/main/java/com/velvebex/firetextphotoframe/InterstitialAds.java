package com.velvebex.firetextphotoframe;

import android.app.Activity;

/**
 * Full-screen ad shown before the next screen. The caller starts that screen in onAdClosed; the
 * ads stand-in never has an ad loaded, so it runs at once
 */
public class InterstitialAds {
    private static InterstitialAds instance;

    public interface AdsCallback {
        void onAdClosed();
    }

    public static InterstitialAds InterstitialKey() {
        if (instance == null) {
            instance = new InterstitialAds();
        }
        return instance;
    }

    public void Installation(Activity activity, AdsCallback callback, boolean show) {
        callback.onAdClosed();
    }
}
