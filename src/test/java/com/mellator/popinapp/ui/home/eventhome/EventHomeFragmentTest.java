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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class EventHomeFragmentTest extends AppTest {

    @Test
    public void showsPhotosFirstAndVideoItemSwitchesToVideos() throws Exception {
        logIn();
        serve("EventCategoryApi.aspx", "{\"Events\":[]}");
        serve("PhotoGallaryApi.aspx", "{\"Images\":[]}");
        serve("VideoGallaryApi.aspx", "{\"Videos\":[]}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Gson gson = new Gson();
        Event event = gson.fromJson("{\"Id\":101,\"name\":\"Wedding\"}", Event.class);
        SubEvent subEvent = gson.fromJson("{\"category_id\":201,\"name\":\"Mehendi\"}", SubEvent.class);
        FragmentManager manager = home.getSupportFragmentManager();
        FragmentHelper.addFragment(EventHomeFragment.newInstance(event, subEvent), manager, R.id.content, null);
        idleMainLooper();
        assertTrue(topFragment(home) instanceof EventHomeFragment);
        assertTrue(manager.findFragmentById(R.id.frm_event_content) instanceof PhotoFragment);
        server.takeRequest();
        assertEquals("201", server.takeRequest().getRequestUrl().queryParameter("SubCategoryId"));
        BottomNavigationView bar = topFragment(home).getView().findViewById(R.id.event_navigation);
        bar.setSelectedItemId(R.id.navigation_video_event);
        idleMainLooper();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(manager.findFragmentById(R.id.frm_event_content) instanceof VideoFragment);
    }
}
