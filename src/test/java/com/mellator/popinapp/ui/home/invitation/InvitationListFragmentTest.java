/*
 * Covers the invitations tab. A served pair of invitations is listed and the second opens its
 * detail, the open detail survives recreating the activity, and with no invitation answer the
 * empty view shows. openInvites returns the activity controller so a test can recreate the
 * activity.
 */
package com.mellator.popinapp.ui.home.invitation;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.ui.home.HomeActivity;
import com.mellator.popinapp.ui.home.invitedetail.InvitationDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InvitationListFragmentTest extends AppTest {

    /**
     * Logs in and selects the invitations tab without waiting, so each caller waits for the list
     * fragment itself.
     */
    private ActivityController<HomeActivity> openInvites() {
        logIn();
        // A good answer for the Home tab: its error path needs an activity, gone once the tab is left.
        serve("EventCategoryApi.aspx", "{\"Events\":[]}");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_invitees);
        return controller;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Two invitations; each test opens the second, "Reception" at Taj.
     */
    private static final String INVITATIONS = "{\"Invitations\":["
            + "{\"EventName\":\"Sangeet\",\"EventDate\":\"2019-02-13 19:00\",\"Location\":\"Hall\",\"Address\":\"1 Road\"},"
            + "{\"EventName\":\"Reception\",\"EventDate\":\"2019-02-14 18:30\",\"Location\":\"Taj\",\"Address\":\"MG Road, Pune\"}]}";

    @Test
    public void listsInvitationsAndOpensDetail() throws Exception {
        serve("invitationapi.aspx", INVITATIONS);
        Activity activity = openInvites().get();
        waitFor(() -> topFragment(activity) instanceof InvitationListFragment && rows(activity, R.id.rv_invitation) == 2);
        // Takes recorded requests in order, skipping others such as the home tab's, until it
        // reaches the invitation request. takeRequest blocks until a request arrives.
        String query = "";
        while (!query.contains("invitationapi")) {
            query = server.takeRequest().getPath();
        }
        // The list is asked for the logged-in user, id 1.
        assertTrue(query, query.endsWith("userid=1"));
        View row = ((android.support.v7.widget.RecyclerView) topFragment(activity).getView()
                .findViewById(R.id.rv_invitation)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Reception", text(row, R.id.txt_invitation_name));
        assertEquals("2019-02-14 18:30", text(row, R.id.txt_invitation_time));

        // The detail must show the tapped invitation's name, place, address and date, not those of
        // the first invitation.
        tapRow(activity, R.id.rv_invitation, 1);
        assertTrue(topFragment(activity) instanceof InvitationDetailFragment);
        View detail = topFragment(activity).getView();
        assertEquals("Reception", text(detail, R.id.txt_invitation_name));
        assertEquals("Taj", text(detail, R.id.txt_location));
        assertEquals("MG Road, Pune", text(detail, R.id.txt_address));
        assertEquals("2019-02-14 18:30", text(detail, R.id.txt_date_time));
    }

    @Test
    public void rotationKeepsTheOpenInvitation() {
        serve("invitationapi.aspx", INVITATIONS);
        ActivityController<HomeActivity> controller = openInvites();
        waitFor(() -> topFragment(controller.get()) instanceof InvitationListFragment
                && rows(controller.get(), R.id.rv_invitation) == 2);
        tapRow(controller.get(), R.id.rv_invitation, 1);
        // Recreating the activity, as on rotation, must bring back the detail with the same
        // invitation.
        controller.recreate();
        assertTrue(topFragment(controller.get()) instanceof InvitationDetailFragment);
        assertEquals("Taj", text(topFragment(controller.get()).getView(), R.id.txt_location));
    }

    @Test
    public void failedFetchShowsEmptyView() {
        // No invitation answer is served here, so the list falls back to its empty view and title.
        Activity activity = openInvites().get();
        waitFor(() -> topFragment(activity) instanceof InvitationListFragment
                && topFragment(activity).getView().findViewById(R.id.frm_empty_view).getVisibility() == View.VISIBLE);
        View root = topFragment(activity).getView();
        assertEquals("No invitations available", text(root, R.id.txt_empty_view_title));
    }
}
