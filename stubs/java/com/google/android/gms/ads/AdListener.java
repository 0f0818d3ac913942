/*
 * Stand-in for Google Mobile Ads' AdListener (the SDK needs Google Play services and Google's ad
 * servers, which are not here). Every callback does nothing until overridden.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
