/*
 * Checks the sign-up form's input checks and its handling of the server's answer. submit fills the
 * seven fields in screen order and presses submit. The tests then read the snackbar for rejected
 * input, the latest dialog's title for the server's status, and the request path for what was
 * sent.
 */
package com.mellator.popinapp.ui.signup;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignUpActivityTest extends AppTest {

    /**
     * submit maps its values to these ids by position, and this is also the order in which the
     * form's checks are expected to run.
     */
    private static final int[] FIELDS = {R.id.edt_username, R.id.edt_place, R.id.edt_phone_no, R.id.edt_email,
            R.id.edt_login_id, R.id.edt_password, R.id.edt_confirm_password};
    private SignUpActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SignUpActivity.class,
                SignUpActivity.getStartIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
    }

    /**
     * Fields past the given values are set to empty, so each call replaces all seven; submit("",
     * "", "12345") leaves email through confirm password empty.
     */
    private void submit(String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(i < values.length ? values[i] : "");
        }
        activity.findViewById(R.id.btn_submit).performClick();
    }

    private void submitValid() {
        // The name and phone end in a space; the path checked in the success test shows both
        // trimmed.
        submit("Asha ", "Pune", "9876543210 ", "asha@example.com", "asha", "pw", "pw");
    }

    private String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown yet; alertTitle is the title view of an
        // AlertDialog.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void checksStopAtFirstProblemInScreenOrder() {
        // Name is empty and the phone is short, yet only the username message shows: the first
        // failing field in screen order wins.
        submit("", "", "12345");
        assertEquals("Please enter username", snackbar(activity));
        submit("Asha", "Pune", "12345", "bad");
        waitFor(() -> "Please enter correct phone no.".equals(snackbar(activity)));
        submit("Asha", "Pune", "9876543210", "bad");
        waitFor(() -> "Please enter correct email".equals(snackbar(activity)));
        submit("Asha", "Pune", "9876543210", "a@b.com", "asha", "pw", "pw2");
        waitFor(() -> "Please enter correct confirm password".equals(snackbar(activity)));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void successShowsSuccessDialog() throws Exception {
        serve("usersignupapi.aspx", "{\"status\":\"Success\"}");
        submitValid();
        waitFor(() -> "Success".equals(dialogTitle()));
        // The @ of the email arrives encoded as %40 in the query.
        assertEquals("/usersignupapi.aspx?UserName=Asha&Userplace=Pune&MobileNo=9876543210"
                + "&EmailId=asha%40example.com&LoginId=asha&Password=pw", server.takeRequest().getPath());
    }

    @Test
    public void otherStatusShowsErrorDialogTitledWithIt() {
        serve("usersignupapi.aspx", "{\"status\":\"Mobile no already registered\"}");
        submitValid();
        // Any status other than Success becomes the error dialog's title as it stands.
        waitFor(() -> "Mobile no already registered".equals(dialogTitle()));
    }

    @Test
    public void failureShowsSnackbarAndSubmitIsLockedOnlyWhileSending() throws Exception {
        server.shutdown();
        submitValid();
        // Read straight after the click, before the failure comes back, so submit is disabled
        // while the request is out.
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        waitFor(() -> "Problem connecting to server, Please try again.".equals(snackbar(activity)));
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());
    }
}
