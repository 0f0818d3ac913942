/*
 * Stand-in for Google Mobile Ads' interstitial. It loads as AdRequest says; show() has no screen
 * to keep open, so it logs the ad it shows and reports it opened and closed at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener();
    private boolean mLoading = false;
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLoading = true;
        request.Answer(mContext, mAdUnitId, mAdListener, online -> {
            mLoading = false;
            mLoaded = online;
        });
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            Log.w("InterstitialAd", "The interstitial wasn't loaded yet.");
            return;
        }
        mLoaded = false;
        Log.i("InterstitialAd", "show " + mAdUnitId);
        mAdListener.onAdOpened();
        mAdListener.onAdClosed();
    }
}
