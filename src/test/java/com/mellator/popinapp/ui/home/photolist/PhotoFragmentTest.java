package com.mellator.popinapp.ui.home.photolist;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.ui.home.HomeActivity;
import com.mellator.popinapp.ui.home.videolist.VideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class PhotoFragmentTest extends AppTest {

    @Test
    public void categoryTapShowsItsPhotosAndVideosButtonOpensVideos() throws Exception {
        logIn();
        serve("EventCategoryApi.aspx", "{\"Events\":[{\"Id\":101,\"name\":\"Wedding\"}]}");
        serve("SubCategoryApi.aspx", "{\"SubEvents\":[{\"category_id\":201,\"name\":\"Mehendi\"}]}");
        serve("PhotoGallaryApi.aspx", "{\"Images\":[{\"Id\":301,\"ImageName\":\"Mehendi 1\"}]}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> rows(home, R.id.rv_events) == 1);
        tapRow(home, R.id.rv_events, 0);
        waitFor(() -> rows(home, R.id.rv_sub_events) == 1);
        tapRow(home, R.id.rv_sub_events, 0);
        assertTrue(topFragment(home) instanceof PhotoFragment);
        waitFor(() -> rows(home, R.id.rv_photos) == 1);
        server.takeRequest();
        server.takeRequest();
        HttpUrl asked = server.takeRequest().getRequestUrl();
        assertEquals("/PhotoGallaryApi.aspx", asked.encodedPath());
        assertEquals("201", asked.queryParameter("SubCategoryId"));
        topFragment(home).getView().findViewById(R.id.ib_videos).performClick();
        idleMainLooper();
        assertTrue(topFragment(home) instanceof VideoFragment);
    }
}
