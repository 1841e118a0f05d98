/*
 * Tests EventFragment inside HomeActivity against served JSON: tapping an event opens
 * SubEventFragment, which requests that event's categories by its Id, and back returns to the
 * events. Unparseable or missing replies end in the empty view with its message.
 */
package com.mellator.popinapp.ui.home.event;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.ui.home.HomeActivity;
import com.mellator.popinapp.ui.home.subevent.SubEventFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class EventFragmentTest extends AppTest {

    private static HomeActivity home() {
        logIn();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * True only when the empty view is visible and its title equals text exactly.
     */
    private static boolean empty(HomeActivity home, String text) {
        View view = topFragment(home).getView().findViewById(R.id.frm_empty_view);
        return view.getVisibility() == View.VISIBLE
                && text.equals(((TextView) view.findViewById(R.id.txt_empty_view_title)).getText().toString());
    }

    @Test
    public void tapOnEventListsItsCategories() throws Exception {
        serve("EventCategoryApi.aspx", "{\"Events\":[{\"Id\":101,\"name\":\"Wedding\"},{\"Id\":102,\"name\":\"Party\"}]}");
        serve("SubCategoryApi.aspx", "{\"SubEvents\":[{\"category_id\":201,\"name\":\"Mehendi\"}]}");
        HomeActivity home = home();
        // Replies arrive on other threads, so the list is polled until both events are bound.
        waitFor(() -> rows(home, R.id.rv_events) == 2);
        tapRow(home, R.id.rv_events, 1);
        Fragment top = topFragment(home);
        assertTrue(top instanceof SubEventFragment);
        assertEquals("Categories", ((TextView) top.getView().findViewById(R.id.txt_toolbar_title)).getText().toString());
        waitFor(() -> rows(home, R.id.rv_sub_events) == 1);
        // The first recorded request is the event list; the second is the category request for the
        // tapped row at position 1, whose Id is 102.
        server.takeRequest();
        assertEquals("102", server.takeRequest().getRequestUrl().queryParameter("CatId"));
        home.onBackPressed();
        idleMainLooper();
        assertTrue(topFragment(home) instanceof EventFragment);
        // Back pops the category screen rather than finishing the activity.
        assertFalse(home.isFinishing());
    }

    @Test
    public void errorAnswersAndFailuresShowEmptyView() {
        // No event answer is served yet, so the server's 404 leads to the no-events message.
        HomeActivity noEvents = home();
        waitFor(() -> empty(noEvents, "No events available"));
        serve("EventCategoryApi.aspx", "{\"Events\":[{\"Id\":101,\"name\":\"Wedding\"}]}");
        // The body reaches the client but cannot be parsed as JSON, so the call fails there rather
        // than on the server.
        serve("SubCategoryApi.aspx", "not json");
        HomeActivity home = home();
        waitFor(() -> rows(home, R.id.rv_events) == 1);
        tapRow(home, R.id.rv_events, 0);
        waitFor(() -> empty(home, "No categories available"));
        home.onBackPressed();
        // Storing null makes the dispatcher find no answer, so the next category request gets a
        // 404.
        serve("SubCategoryApi.aspx", null);
        idleMainLooper();
        tapRow(home, R.id.rv_events, 0);
        waitFor(() -> topFragment(home) instanceof SubEventFragment && empty(home, "No categories available"));
    }
}
