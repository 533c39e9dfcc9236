/*
 * Wraps one private preferences file, named at construction, for boolean values. The context comes
 * from Utils, so Utils.init must run first.
 */
package com.jalratra.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain (unencrypted) flags in a named preferences file.
 */
public class SPUtils {
    private final SharedPreferences mPreferences;

    public SPUtils(String spName) {
        mPreferences = Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so getBoolean sees
        // the new value immediately.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }
}
