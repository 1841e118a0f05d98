/*
 * Sends the intent it was started with, including action and media extras, out again as a local
 * broadcast so MediaDetailFragment's receiver gets it, then finishes at once without showing any
 * screen.
 */
package com.mellator.popinapp.ui.home.mediadetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class SaveAndShareTriggerActivity extends AppCompatActivity {
    private static final String TAG = SaveAndShareTriggerActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(getIntent());
        Log.d(TAG, "onCreate: called brod sent");
        finish();
    }
}
