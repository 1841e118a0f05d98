/*
 * Checks that a logged-in user's saved splash image URL, pointed at the test server, is fetched
 * when CustomSplashActivity starts, and that tapping Enter starts HomeActivity and finishes the
 * splash.
 */
package com.mellator.popinapp.ui.customsplash;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomSplashActivityTest extends AppTest {

    @Test
    public void showsSavedSplashImageAndEnterOpensHome() throws Exception {
        logIn();
        SessionManager.getInstance().saveUserSplashPicture(server.url("/splash.png").toString());
        CustomSplashActivity activity = Robolectric.setupActivity(CustomSplashActivity.class);
        // Waits up to 5 seconds; takeRequest returns null on timeout, and then getPath throws.
        assertEquals("/splash.png", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        activity.findViewById(R.id.btn_enter).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
