// Stand-in for the ad SDK's InterstitialAd: the ad service is not rebuilt here. It counts the ads
// asked for, so that a test can see the request, and never loads or shows one.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    /** How many ads all interstitials of this process have asked for. */
    public static int requestCount;

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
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
