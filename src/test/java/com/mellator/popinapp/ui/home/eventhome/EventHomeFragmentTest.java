/*
 * Tests EventHomeFragment pushed onto HomeActivity with an event and a sub event built by Gson: it
 * first shows PhotoFragment, which asks for photos with the sub event's category_id as
 * SubCategoryId, and the video item swaps in VideoFragment and hides the bar. A recreate must
 * restore one PhotoFragment, not add another, and keep the sub event for the later video request.
 */
package com.mellator.popinapp.ui.home.eventhome;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.Gson;
import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.model.Event;
import com.mellator.popinapp.data.model.SubEvent;
import com.mellator.popinapp.ui.home.HomeActivity;
import com.mellator.popinapp.ui.home.photolist.PhotoFragment;
import com.mellator.popinapp.ui.home.videolist.VideoFragment;
import com.mellator.popinapp.util.FragmentHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class EventHomeFragmentTest extends AppTest {

    /**
     * Serves empty lists for the three endpoints the screens call, so every load succeeds.
     */
    private ActivityController<HomeActivity> open() {
        logIn();
        serve("EventCategoryApi.aspx", "{\"Events\":[]}");
        serve("PhotoGallaryApi.aspx", "{\"Images\":[]}");
        serve("VideoGallaryApi.aspx", "{\"Videos\":[]}");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Gson gson = new Gson();
        Event event = gson.fromJson("{\"Id\":101,\"name\":\"Wedding\"}", Event.class);
        SubEvent subEvent = gson.fromJson("{\"category_id\":201,\"name\":\"Mehendi\"}", SubEvent.class);
        FragmentHelper.addFragment(EventHomeFragment.newInstance(event, subEvent),
                controller.get().getSupportFragmentManager(), R.id.content, null);
        idleMainLooper();
        return controller;
    }

    @Test
    public void showsPhotosFirstAndVideoItemSwitchesToVideos() throws Exception {
        HomeActivity home = open().get();
        FragmentManager manager = home.getSupportFragmentManager();
        assertTrue(topFragment(home) instanceof EventHomeFragment);
        assertTrue(manager.findFragmentById(R.id.frm_event_content) instanceof PhotoFragment);
        // Skips the event list request made by the home screen; the next one is the photo request.
        server.takeRequest();
        assertEquals("201", server.takeRequest().getRequestUrl().queryParameter("SubCategoryId"));
        BottomNavigationView bar = topFragment(home).getView().findViewById(R.id.event_navigation);
        bar.setSelectedItemId(R.id.navigation_video_event);
        idleMainLooper();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(manager.findFragmentById(R.id.frm_event_content) instanceof VideoFragment);
    }

    @Test
    public void rotationKeepsSubEventAndOnePhotoScreen() throws Exception {
        ActivityController<HomeActivity> controller = open();
        controller.recreate();
        HomeActivity home = controller.get();
        // Counts PhotoFragments held by the activity's manager; two would mean the restored screen
        // had another one added on recreate.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof PhotoFragment).count());
        ((BottomNavigationView) topFragment(home).getView().findViewById(R.id.event_navigation))
                .setSelectedItemId(R.id.navigation_video_event);
        // Waits for all five requests, then the loop below skips them in arrival order until the
        // video request.
        waitFor(() -> server.getRequestCount() == 5);
        String videos = "";
        while (!videos.startsWith("/VideoGallaryApi")) {
            videos = server.takeRequest().getPath();
        }
        // The sub event's category_id 201 has to survive the recreate to appear in the video
        // request's query.
        assertTrue(videos, videos.endsWith("SubCategoryId=201"));
    }
}
