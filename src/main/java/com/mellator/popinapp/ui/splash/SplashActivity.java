/*
 * Routes app launch without showing a layout of its own: it asks the SessionManager singleton
 * whether a logged-in user is stored and opens CustomSplashActivity if so, otherwise
 * LoginActivity.
 */
package com.mellator.popinapp.ui.splash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.ui.customsplash.CustomSplashActivity;
import com.mellator.popinapp.ui.login.LoginActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startApp();
    }

    private void startApp() {
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager.foundAnyLoggedInUser()) {
            startActivity(CustomSplashActivity.getStartIntent(this));
        } else {
            startActivity(LoginActivity.getStartIntent(this));
        }
        // Finishing takes this screen off the back stack, so pressing Back on the next screen does
        // not return here.
        finish();
    }
}
