/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served; an ad service is not rebuilt):
 * only the members the app calls. No ad is ever served: every load ends in onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
