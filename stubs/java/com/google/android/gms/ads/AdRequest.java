/*
 * Stand-in for Google Mobile Ads' AdRequest. There is no ad server: a load answers later on the
 * main looper, loaded while the device has an active network, else failed with the network
 * error code.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private List<String> mKeywords;

    private AdRequest(List<String> keywords) {
        mKeywords = keywords;
    }

    /**
     * Hands the outcome to done, then to the listener, on the main looper.
     */
    void Answer(Context context, String adUnitId, AdListener listener, Consumer<Boolean> done) {
        Log.d("AdRequest", "load " + adUnitId + " keywords " + mKeywords);
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            boolean online = network != null && network.isConnected();
            done.accept(online);
            if (online) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public static class Builder {

        private List<String> mKeywords = new ArrayList<>();

        public Builder addKeyword(String keyword) {
            mKeywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mKeywords);
        }
    }
}
