/*
 * Stand-in for Firebase Analytics, whose SDK sends to Google's servers: it writes each event and
 * its parameters to the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static FirebaseAnalytics mInstance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return mInstance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name);
        for (String key : params.keySet()) {
            line.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i("FirebaseAnalytics", line.toString());
    }
}
