/*
 * Walks from home through an event to its sub event's photo grid. It checks that the grid asks for
 * that sub event's photos, that its videos button opens the video list, and that recreation
 * repeats the event and photo requests.
 */
package com.mellator.popinapp.ui.home.photolist;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.ui.home.HomeActivity;
import com.mellator.popinapp.ui.home.videolist.VideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class PhotoFragmentTest extends AppTest {

    /**
     * Serves one event (id 101), one sub event (201) and one photo, taps through to PhotoFragment
     * and returns once its single row shows.
     */
    private ActivityController<HomeActivity> openPhotos() {
        logIn();
        serve("EventCategoryApi.aspx", "{\"Events\":[{\"Id\":101,\"name\":\"Wedding\"}]}");
        serve("SubCategoryApi.aspx", "{\"SubEvents\":[{\"category_id\":201,\"name\":\"Mehendi\"}]}");
        serve("PhotoGallaryApi.aspx", "{\"Images\":[{\"Id\":301,\"ImageName\":\"Mehendi 1\"}]}");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        waitFor(() -> rows(home, R.id.rv_events) == 1);
        tapRow(home, R.id.rv_events, 0);
        waitFor(() -> rows(home, R.id.rv_sub_events) == 1);
        tapRow(home, R.id.rv_sub_events, 0);
        assertTrue(topFragment(home) instanceof PhotoFragment);
        waitFor(() -> rows(home, R.id.rv_photos) == 1);
        return controller;
    }

    @Test
    public void categoryTapShowsItsPhotosAndVideosButtonOpensVideos() throws Exception {
        HomeActivity home = openPhotos().get();
        // The first two requests are the event and sub event lists; the third is the photo
        // request.
        server.takeRequest();
        server.takeRequest();
        HttpUrl asked = server.takeRequest().getRequestUrl();
        assertEquals("/PhotoGallaryApi.aspx", asked.encodedPath());
        assertEquals("201", asked.queryParameter("SubCategoryId"));
        topFragment(home).getView().findViewById(R.id.ib_videos).performClick();
        idleMainLooper();
        assertTrue(topFragment(home) instanceof VideoFragment);
    }

    @Test
    public void rotationAsksAgainForTheSameCategoriesAndPhotos() throws Exception {
        ActivityController<HomeActivity> controller = openPhotos();
        controller.recreate();
        HomeActivity home = controller.get();
        // Six requests in all: three before recreation and the same three after it.
        waitFor(() -> server.getRequestCount() == 6 && rows(home, R.id.rv_photos) == 1);
        List<String> asked = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            asked.add(server.takeRequest().getPath());
        }
        // CatId=101 and SubCategoryId=201 must each appear twice, once for each activity.
        assertTrue(asked.toString(), asked.stream().filter(path -> path.contains("CatId=101")).count() == 2
                && asked.stream().filter(path -> path.endsWith("SubCategoryId=201")).count() == 2);
    }
}
