/*
 * Hands the application context to SharedPrefs when the process starts, before any activity is
 * created.
 */
package com.mellator.popinapp.app;

import android.app.Application;

import com.mellator.popinapp.data.prefs.SharedPrefs;

/**
 * Application class for initialization of stuff.
 */

public class PopinApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefs.initialize(this);
    }
}
