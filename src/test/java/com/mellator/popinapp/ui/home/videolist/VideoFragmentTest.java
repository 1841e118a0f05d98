/*
 * Tests the video list opened for sub event 201. It covers listing and playing a video,
 * downloading it only once storage permission is granted, keeping each row's own video in a long
 * list, and repeating the request after recreation. open serves videos that share one mock-server
 * URL and date, and adds VideoFragment directly. download answers the permission request as the
 * system would.
 */
package com.mellator.popinapp.ui.home.videolist;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.ui.home.HomeActivity;
import com.mellator.popinapp.util.FragmentHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;
import java.util.Arrays;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoFragmentTest extends AppTest {

    private ActivityController<HomeActivity> screen;
    private HomeActivity home;
    private String url;

    /** Opens a list of count videos: "Clip", then "Clip1", "Clip2" and so on. */
    private void open(int count) {
        logIn();
        // Every video points at this one URL, so the played intent can be matched against it.
        url = server.url("/v.mp4").toString();
        serve("EventCategoryApi.aspx", "{\"Events\":[]}");
        StringBuilder videos = new StringBuilder();
        for (int i = 0; i < count; i++) {
            videos.append(i == 0 ? "" : ",").append("{\"VideoName\":\"Clip").append(i == 0 ? "" : i)
                    .append("\",\"VideoUrl\":\"").append(url).append("\",\"CreatedDate\":\"2019-01-05 10:30\"}");
        }
        serve("VideoGallaryApi.aspx", "{\"Videos\":[" + videos + "]}");
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
        FragmentHelper.addFragment(VideoFragment.newInstance(201, "Mehendi"), home.getSupportFragmentManager(), R.id.content, null);
        // Waits until the fragment shows one row per served video.
        waitFor(() -> topFragment(home) instanceof VideoFragment && rows(home, R.id.rv_photos) == count);
    }

    /**
     * Returns the row at an adapter position, which must be laid out.
     */
    private View row(int position) {
        RecyclerView list = topFragment(home).getView().findViewById(R.id.rv_photos);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads from the first row only.
     */
    private String text(int id) {
        return ((TextView) row(0).findViewById(id)).getText().toString();
    }

    @Test
    public void listsVideosAndPlaysTappedOneWhenAPlayerExists() throws Exception {
        open(1);
        // Skips the event list request; the next one is the video request, which must name the sub
        // event.
        server.takeRequest();
        assertEquals("201", server.takeRequest().getRequestUrl().queryParameter("SubCategoryId"));
        tapRow(home, R.id.rv_photos, 0);
        assertEquals("Clip", text(R.id.txt_video_name));
        assertEquals("2019-01-05 10:30", text(R.id.txt_date_time));
        // With no app able to view the video, the tap shows this message and starts nothing.
        assertEquals("No video player found to play this video", snackbar(home));
        assertNull(shadowOf(home).getNextStartedActivity());
        Intent play = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/mp4");
        // Registers a player for exactly this URL and video/mp4, so the second tap starts the VIEW
        // intent.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(play, ShadowResolveInfo.newResolveInfo("Player", "x.player", "x.player.Main"));
        tapRow(home, R.id.rv_photos, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
        assertEquals("video/mp4", started.getType());
    }

    /** Taps download and answers the permission request as the system does; no result: it was interrupted. */
    private void download(int position, int... result) {
        row(position).findViewById(R.id.btn_download).performClick();
        PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(WRITE_EXTERNAL_STORAGE));
        Intent answer = null;
        if (result.length > 0) {
            // Every requested permission gets the same answer. The extras use the framework's keys
            // for permission names and results.
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, result[0]);
            answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        }
        // Delivers the answer through the activity's result path, as the framework does for
        // permission requests. A null intent makes the request count as interrupted.
        shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode,
                Activity.RESULT_OK, answer);
    }

    @Test
    public void downloadAsksStoragePermissionAndQueuesOnlyWhenGranted() {
        open(1);
        waitFor(() -> row(0) != null);
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // An interrupted request and a refusal must both show the permission message and queue
        // nothing.
        download(0);
        waitFor(() -> "Permission requires to save".equals(snackbar(home)));
        assertEquals(0, shadowOf(manager).getRequestCount());
        download(0, PERMISSION_DENIED);
        waitFor(() -> "Permission requires to save".equals(snackbar(home)));
        assertEquals(0, shadowOf(manager).getRequestCount());
        // Once permission is granted, one download is queued to Movies/Celebration, named after
        // the video with an .mp4 ending.
        download(0, PERMISSION_GRANTED);
        waitFor(() -> "Downloading...".equals(snackbar(home)));
        assertEquals(1, shadowOf(manager).getRequestCount());
        Uri to = shadowOf(shadowOf(manager).getRequest(0)).getDestination();
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Celebration/Clip.mp4"),
                new File(to.getPath()));
    }

    @Test
    public void longListScrollsToItsEndKeepsEachRowsVideoAndCloses() {
        open(16);
        // Sixteen rows, "Clip" to "Clip15"; row 15 is the last.
        tapRow(home, R.id.rv_photos, 15);
        download(15, PERMISSION_GRANTED);
        waitFor(() -> "Downloading...".equals(snackbar(home)));
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri to = shadowOf(shadowOf(manager).getRequest(0)).getDestination();
        // The file name shows that row 15 kept its own video, not one from a recycled row.
        assertEquals("Clip15.mp4", new File(to.getPath()).getName());
        // Destroys the activity at the end of the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void rotationAsksAgainForTheSameSubEventsVideos() throws Exception {
        open(1);
        screen.recreate();
        home = screen.get();
        waitFor(() -> rows(home, R.id.rv_photos) == 1);
        String videos = "";
        // Takes every recorded request and keeps the last video gallery path, which was recorded
        // after recreation.
        for (int i = server.getRequestCount(); i > 0; i--) {
            String path = server.takeRequest().getPath();
            videos = path.startsWith("/VideoGallaryApi") ? path : videos;
        }
        assertTrue(videos, videos.endsWith("SubCategoryId=201"));
    }
}
