package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' full-screen ad: its requests go nowhere, so it is never loaded
 * and never shown.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Always false, unlike a loaded Google Mobile Ads interstitial.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
