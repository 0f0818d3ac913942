/*
 * Wraps one private SharedPreferences file opened by name. It reads longs and strings with
 * defaults, and writes or removes single keys through apply.
 */
package com.syvefen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file. put takes the String and long values the app stores.
 */
public class SPUtils {

    private SharedPreferences mPrefs;

    public SPUtils(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void put(String key, Object value) {
        if (value instanceof String) {
            mPrefs.edit().putString(key, (String) value).apply();
        } else {
            // Every value that is not a String is cast to Long, so callers must pass a String or a
            // Long.
            mPrefs.edit().putLong(key, (Long) value).apply();
        }
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
