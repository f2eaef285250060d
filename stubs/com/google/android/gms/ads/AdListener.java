package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: the stand-in ads never show, so no callback is ever made.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
