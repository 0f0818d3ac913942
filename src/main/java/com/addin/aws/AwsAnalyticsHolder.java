/*
 * Sends an analytics event to the backend's analytics path through AwsHolder.Post, as a JSON
 * object with category, action and label. It does this through one shared instance.
 */
package com.addin.aws;

import android.util.Log;

import org.json.JSONObject;

/**
 * Sends analytics events to the backend.
 */
public class AwsAnalyticsHolder {

    private static AwsAnalyticsHolder mInstance = new AwsAnalyticsHolder();

    public static AwsAnalyticsHolder GetInstance() {
        return mInstance;
    }

    /**
     * Never throws: a failed send is only logged.
     */
    public void LogEvent(String category, String action, String label) {
        try {
            JSONObject event = new JSONObject();
            event.put("category", category);
            event.put("action", action);
            event.put("label", label);
            // Post builds its url from the address AwsHolder.Init read, so an event sent before
            // Init fails and is only logged.
            AwsHolder.Post("analytics", event.toString());
        } catch (Exception e) {
            Log.d("AwsAnalyticsHolder", "LogEvent failed: " + e);
        }
    }
}
