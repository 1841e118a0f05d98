/*
 * Drives HomeActivity's bottom navigation through its tabs and back to home, then checks that one
 * back press finishes the activity, both after the tab switches and after a recreate. The event
 * and invitation endpoints answer with empty lists so the fragments' loads succeed.
 */
package com.mellator.popinapp.ui.home;

import android.support.design.widget.BottomNavigationView;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.ui.home.event.EventFragment;
import com.mellator.popinapp.ui.home.info.InfoFragment;
import com.mellator.popinapp.ui.home.invitation.InvitationListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class HomeActivityTest extends AppTest {

    @Test
    public void bottomBarOpensTabsAndBackOnLastEntryFinishes() {
        logIn();
        serve("EventCategoryApi.aspx", "{\"Events\":[]}");
        serve("invitationapi.aspx", "{\"Invitations\":[]}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView bar = home.findViewById(R.id.navigation);
        assertTrue(topFragment(home) instanceof EventFragment);
        bar.setSelectedItemId(R.id.navigation_invitees);
        // Runs what the selection posted to the main looper, such as the fragment change, before
        // the top fragment is checked.
        idleMainLooper();
        assertTrue(topFragment(home) instanceof InvitationListFragment);
        bar.setSelectedItemId(R.id.navigation_info);
        idleMainLooper();
        assertTrue(topFragment(home) instanceof InfoFragment);
        bar.setSelectedItemId(R.id.navigation_home);
        idleMainLooper();
        assertTrue(topFragment(home) instanceof EventFragment);
        // Finishing on the first back press shows the tab switches left no entries to pop.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void rotationKeepsOneHomeEntrySoBackFinishes() {
        logIn();
        serve("EventCategoryApi.aspx", "{\"Events\":[]}");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // recreate destroys and rebuilds the activity with its saved state, as on rotation; if the
        // rebuilt activity held a second home entry, back would pop it instead of finishing.
        controller.recreate();
        HomeActivity home = controller.get();
        assertTrue(topFragment(home) instanceof EventFragment);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
