/*
 * Drives the login screen under Robolectric. Each test sets the server's reply with serve, types
 * into the mobile and OTP fields and clicks login. It then checks the request the server received,
 * the snackbar or toast, the session saved and the next activity started. The test uses waitFor
 * wherever the outcome comes only after the network reply.
 */
package com.mellator.popinapp.ui.login;

import android.widget.EditText;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.ui.customsplash.CustomSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    private LoginActivity activity;

    @Before
    public void open() {
        // setupActivity runs create, start and resume, so the views exist before any test looks
        // them up.
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    /**
     * Both fields are overwritten on each call, so a second call in one test replaces what the
     * first typed.
     */
    private void logInWith(String mobileNo, String otp) {
        ((EditText) activity.findViewById(R.id.edt_mobile_no)).setText(mobileNo);
        ((EditText) activity.findViewById(R.id.edt_otp)).setText(otp);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void goodPairSavesUserAndOpensCustomSplash() throws Exception {
        serve("MobileNoApi.aspx", "{\"Users\":[{\"UserId\":7,\"UserName\":\"Asha\",\"SplashImage\":\"http://h/s.png\"}]}");
        // The number is typed with spaces around it, but the path checked below holds it without
        // them, so it is trimmed before sending.
        logInWith(" 9876543210 ", "asha");
        // The reply arrives off the main thread, so the test waits until the activity finishes
        // before checking what was saved and started.
        waitFor(activity::isFinishing);
        assertEquals("/MobileNoApi.aspx?Mobile1=9876543210&User_Key=asha", server.takeRequest().getPath());
        assertEquals(7, SessionManager.getInstance().getUserId());
        assertEquals("Asha", SessionManager.getInstance().getUserName());
        assertEquals("http://h/s.png", SessionManager.getInstance().getUsersSplashImageUrl());
        assertEquals(CustomSplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPairShowsInvalidAndUnlocksForm() {
        // A null user list is the server's answer for a pair that doesn't match.
        serve("MobileNoApi.aspx", "{\"Users\":null}");
        logInWith("9876543210", "wrong");
        waitFor(() -> "Invalid Mobile no/OTP".equals(snackbar(activity)));
        // After the failed reply the login button is enabled again, so the user can retry.
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        assertEquals(SessionManager.getInstance().foundAnyLoggedInUser(), false);
    }

    @Test
    public void emptyOrBlankFieldsShowTheirMessageAndSendNothing() {
        // A field of only spaces counts as empty, and its message is there straight after the
        // click with no wait.
        logInWith("   ", "1234");
        assertEquals("Please enter mobile no.", snackbar(activity));
        logInWith("9876543210", "  ");
        waitFor(() -> "Please enter OTP".equals(snackbar(activity)));
        // Neither blank case reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void serverDownShowsConnectionMessage() throws Exception {
        // With the server shut down the request fails, and that must end in the connection
        // message.
        server.shutdown();
        logInWith("9876543210", "asha");
        waitFor(() -> "Problem connecting to server, Please try again.".equals(snackbar(activity)));
    }

    @Test
    public void sendOtpShowsToast() {
        activity.findViewById(R.id.btn_send_otp).performClick();
        assertEquals("OTP sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpButtonLogsInAsDemo() throws Exception {
        serve("MobileNoApi.aspx", "{\"Users\":[{\"UserId\":1,\"UserName\":\"Demo\",\"SplashImage\":\"\"}]}");
        // This button logs in with demo as both number and key, as the request path below shows.
        activity.findViewById(R.id.btn_sign_up).performClick();
        waitFor(activity::isFinishing);
        assertEquals("/MobileNoApi.aspx?Mobile1=demo&User_Key=demo", server.takeRequest().getPath());
    }
}
