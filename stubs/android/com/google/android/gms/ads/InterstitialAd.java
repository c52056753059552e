// Stand-in for the ad SDK's InterstitialAd: the ad service is not rebuilt here. It counts the ads
// asked for, so that a test can see the request, and never loads or shows one.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    /** How many ads all interstitials of this process have asked for. */
    public static int requestCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad ever loads, so the listener is never called. */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
        requestCount++;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
