/*
 * Exercises the info tab of the home screen: the logout confirmation dialog, the family list with
 * its dial action, and the support page. openInfo logs in and switches the bottom navigation to
 * the info tab. tap clicks one of the tab's buttons and returns the screen that replaces it.
 */
package com.mellator.popinapp.ui.home.info;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.ui.home.HomeActivity;
import com.mellator.popinapp.ui.home.myfamily.MyFamilyFragment;
import com.mellator.popinapp.ui.home.support.SupportFragment;
import com.mellator.popinapp.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoFragmentTest extends AppTest {

    /**
     * Logs in, builds the home activity and selects the info tab, returning once InfoFragment is
     * on top.
     */
    private Activity openInfo() {
        logIn();
        // A good answer for the Home tab: its error path needs an activity, gone once the tab is left.
        serve("EventCategoryApi.aspx", "{\"Events\":[]}");
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_info);
        waitFor(() -> topFragment(activity) instanceof InfoFragment);
        return activity;
    }

    /**
     * Clicks a button on the info page and returns the view of the fragment shown next. The wait
     * compares views, so it ends only when a different fragment's view is on top.
     */
    private static View tap(Activity activity, int buttonId) {
        View info = topFragment(activity).getView();
        info.findViewById(buttonId).performClick();
        waitFor(() -> topFragment(activity).getView() != info);
        return topFragment(activity).getView();
    }

    @Test
    public void logoutAsksThenClearsSessionAndOpensLogin() {
        Activity activity = openInfo();
        View logout = topFragment(activity).getView().findViewById(R.id.btn_logout);
        logout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Log out from the application?",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Cancelling must leave the session in place, start nothing and keep the activity open.
        dialog.cancel();
        waitFor(() -> !dialog.isShowing());
        assertTrue(SessionManager.getInstance().foundAnyLoggedInUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        logout.performClick();
        // The second attempt confirms with the positive button, labelled "LOG OUT".
        View yes = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("LOG OUT", ((TextView) yes).getText().toString());
        yes.performClick();
        // Confirming finishes the home activity, clears every logged-in user and starts
        // LoginActivity.
        waitFor(activity::isFinishing);
        assertFalse(SessionManager.getInstance().foundAnyLoggedInUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void familyDialsMemberAndSupportOpens() throws Exception {
        // Served before openInfo so the family answer is ready when the page asks for it. There
        // are two members, with Ravi second.
        serve("FamilyApi.aspx", "{\"FamilyMembers\":[{\"name\":\"Sunita\",\"Relation\":\"Mother\",\"PhoneNo\":\"9822000001\"},"
                + "{\"name\":\"Ravi\",\"Relation\":\"Brother\",\"PhoneNo\":\"9822000002\"}]}");
        Activity activity = openInfo();
        tap(activity, R.id.btn_my_family);
        assertTrue(topFragment(activity) instanceof MyFamilyFragment);
        waitFor(() -> rows(activity, R.id.rv_contact_us) == 2);
        View row = ((android.support.v7.widget.RecyclerView) topFragment(activity).getView()
                .findViewById(R.id.rv_contact_us)).getChildAt(1);
        assertEquals("Ravi", ((TextView) row.findViewById(R.id.txt_member_name)).getText().toString());
        assertEquals("Brother", ((TextView) row.findViewById(R.id.txt_relation)).getText().toString());
        // Tapping Ravi's row starts a dial intent with his number rather than placing a call.
        tapRow(activity, R.id.rv_contact_us, 1);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9822000002", dial.getDataString());

        // Back returns to the info page before the support button is tried.
        activity.onBackPressed();
        waitFor(() -> topFragment(activity) instanceof InfoFragment);
        View support = tap(activity, R.id.btn_support);
        assertTrue(topFragment(activity) instanceof SupportFragment);
        assertEquals("Support", ((TextView) support.findViewById(R.id.txt_toolbar_title)).getText().toString());
    }
}
