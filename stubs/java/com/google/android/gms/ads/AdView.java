// Stand-in for Google Mobile Ads' banner view: it never has an ad to show.
package com.google.android.gms.ads;

public class AdView {
    public void pause() {
    }

    public void destroy() {
    }
}
