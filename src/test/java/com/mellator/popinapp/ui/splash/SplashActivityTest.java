/*
 * Checks where the splash screen goes: to login when no user is saved, and to the custom splash
 * when a saved user is read back after a restart. In both cases the splash finishes itself.
 */
package com.mellator.popinapp.ui.splash;

import android.content.Intent;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.data.prefs.SharedPrefs;
import com.mellator.popinapp.ui.customsplash.CustomSplashActivity;
import com.mellator.popinapp.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    @Test
    public void firstRunOpensLogin() {
        // The splash picks and starts the next screen during setup, so no waiting is needed.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedUserOpensCustomSplashAfterRestart() {
        logIn();
        // A restart builds the store anew from what was saved.
        SharedPrefs.initialize(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CustomSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
