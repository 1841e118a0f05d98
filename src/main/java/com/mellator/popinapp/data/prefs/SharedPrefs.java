/*
 * Wraps one private preferences file as a process-wide singleton; getInstance returns null until
 * initialize has run.
 */
package com.mellator.popinapp.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the app, kept in Android SharedPreferences so it survives a restart.
 * initialize must run first, which PopinApplication does.
 */
public class SharedPrefs {

    private static final String PREFS_NAME = "popin_prefs";
    private static SharedPrefs sharedPrefsInstance;
    private final SharedPreferences preferences;

    private SharedPrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
        // Keeps the application context, so an Activity passed in is not held; a second call
        // replaces the instance.
        sharedPrefsInstance = new SharedPrefs(context.getApplicationContext());
    }

    public static SharedPrefs getInstance() {
        return sharedPrefsInstance;
    }

    public void addLong(String key, long value) {
        // apply updates memory at once and writes to disk in the background, so a getLong right
        // after already sees the new value.
        preferences.edit().putLong(key, value).apply();
    }

    public void addString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
