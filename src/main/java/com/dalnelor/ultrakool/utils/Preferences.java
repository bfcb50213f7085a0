/*
 * Wraps the default SharedPreferences, taken from the application context so a Preferences object
 * does not hold an activity. Each record call saves one key with apply, which writes to disk in
 * the background while later reads see the new value at once.
 */
package com.dalnelor.ultrakool.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored values, in the default shared preferences.
 */
public class Preferences {

    private SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void recordString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getStringRecord(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Stores a long through putLong, and getIntRecord reads it back with getLong. Reading the same
     * key with getInt would throw ClassCastException.
     */
    public void recordInt(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getIntRecord(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void recordBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getRecordBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
