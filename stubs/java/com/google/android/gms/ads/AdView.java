/*
 * Stand-in for Google Mobile Ads' banner view: an empty View that loads as AdRequest says.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener = new AdListener();

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * Loads even with the ad size or unit ID unset, where the real AdView throws
     * IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        request.Answer(getContext(), mAdUnitId, mAdListener, online -> {
        });
    }
}
