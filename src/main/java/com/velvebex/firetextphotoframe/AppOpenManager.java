package com.velvebex.firetextphotoframe;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * App-open ad state. Screens clear it before handing control to another app, so that no ad shows
 * on the way back
 */
public class AppOpenManager {
    public static AppOpenAd appOpenAd = null;
    public static boolean isShowingAd = false;
}
