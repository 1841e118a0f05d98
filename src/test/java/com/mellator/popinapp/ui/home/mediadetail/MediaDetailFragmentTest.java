/*
 * Tests the full-screen photo pager, reached from home by tapping an event, then its sub event,
 * then one of three photos. The tests cover paging with the arrow buttons and the count label, and
 * the tool bar that a tap shows and a timer hides. They also cover saving through the share
 * chooser with and without storage permission, recreation, and two pinch gestures, one on the zoom
 * screen and one on a page. The fields keep the controller, activity and fragment between helpers,
 * and time gives the built touch events rising timestamps.
 */
package com.mellator.popinapp.ui.home.mediadetail;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.ui.home.HomeActivity;
import com.mellator.popinapp.ui.home.zoomphoto.ZoomPhotoFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;
import java.util.function.Predicate;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.MotionEvent.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MediaDetailFragmentTest extends AppTest {

    private ActivityController<HomeActivity> home;
    private HomeActivity a;
    private MediaDetailFragment<?> detail;
    private long time;

    /**
     * Serves one event, one sub event and three photos with ids 301 to 303, URLs /p1.png to
     * /p3.png on the mock server, and names "Mehendi 1" to "Mehendi 3". It then walks from home to
     * the photo grid, taps the given zero-based photo index and keeps the detail fragment that
     * opens.
     */
    private void open(int photo) {
        logIn();
        serve("EventCategoryApi.aspx", "{\"Events\":[{\"Id\":101,\"name\":\"Wedding\"}]}");
        serve("SubCategoryApi.aspx", "{\"SubEvents\":[{\"category_id\":201,\"name\":\"Mehendi\",\"UserId\":1}]}");
        StringBuilder json = new StringBuilder("{\"Images\":[");
        for (int i = 1; i <= 3; i++) {
            json.append(i > 1 ? "," : "").append("{\"Id\":").append(300 + i).append(",\"ImageUrl\":\"")
                    .append(server.url("/p" + i + ".png")).append("\",\"ImageName\":\"Mehendi ").append(i).append("\"}");
        }
        serve("PhotoGallaryApi.aspx", json + "]}");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        a = home.get();
        waitFor(() -> rows(a, R.id.rv_events) == 1);
        tapRow(a, R.id.rv_events, 0);
        waitFor(() -> rows(a, R.id.rv_sub_events) == 1);
        tapRow(a, R.id.rv_sub_events, 0);
        waitFor(() -> rows(a, R.id.rv_photos) == 3);
        tapRow(a, R.id.rv_photos, photo);
        detail = (MediaDetailFragment<?>) topFragment(a);
    }

    // The app's local broadcast receiver outlives the test unless the screen closes.
    @After
    public void close() {
        home.pause().stop().destroy();
    }

    private View view(int id) {
        return detail.getView().findViewById(id);
    }

    private String count() {
        return ((TextView) view(R.id.txt_count)).getText().toString();
    }

    /**
     * Waits a second after the click so the page change has settled before the count is read.
     */
    private void click(int id) {
        view(id).performClick();
        idle(1000);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void opensAtTappedPhotoAndArrowsPage() {
        open(1);
        // Index 1 of three shows as "2/3", with both arrows visible on a middle page.
        assertEquals("2/3", count());
        assertEquals(VISIBLE, view(R.id.ib_left).getVisibility());
        assertEquals(VISIBLE, view(R.id.ib_right).getVisibility());
        click(R.id.ib_right);
        assertEquals("3/3", count());
        // On the last page the right arrow hides; on the first page the left one does.
        assertEquals(GONE, view(R.id.ib_right).getVisibility());
        click(R.id.ib_left);
        assertEquals("2/3", count());
        click(R.id.ib_left);
        assertEquals("1/3", count());
        assertEquals(GONE, view(R.id.ib_left).getVisibility());
        assertEquals(VISIBLE, view(R.id.ib_right).getVisibility());
    }

    @Test
    public void tapOnPageTogglesToolsWhichHideAfterThreeSeconds() {
        open(0);
        View tools = view(R.id.rlt_tools_container);
        View page = ((ViewGroup) view(R.id.rv_media)).getChildAt(0);
        // The tools start hidden.
        assertEquals(GONE, tools.getVisibility());
        page.performClick();
        assertEquals(VISIBLE, tools.getVisibility());
        // The tools are still shown at 2.9 s; the next 0.1 s reaches three seconds and hides them.
        idle(2900);
        assertEquals(VISIBLE, tools.getVisibility());
        idle(100);
        assertEquals(GONE, tools.getVisibility());
        page.performClick();
        assertEquals(VISIBLE, tools.getVisibility());
        // A tap while the tools are shown hides them at once.
        page.performClick();
        assertEquals(GONE, tools.getVisibility());
    }

    /**
     * Opens the chooser from the share-or-save button and checks that its first extra entry is the
     * "Save Photo" item aimed at SaveAndShareTriggerActivity. It then starts that activity with
     * the entry, as picking the item would, and returns the entry.
     */
    private Intent saveEntry() {
        view(R.id.btn_share_or_save).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        LabeledIntent save = (LabeledIntent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("Save Photo", save.getNonLocalizedLabel());
        assertEquals(SaveAndShareTriggerActivity.class.getName(), save.getComponent().getClassName());
        Robolectric.buildActivity(SaveAndShareTriggerActivity.class, save).setup();
        idle(0);
        return save;
    }

    /**
     * The shadow of the system download manager, used to read the queued requests.
     */
    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) a.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void savePhotoQueuesDownloadAndOffersShareWhenDone() {
        open(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // As after an earlier visit to the chooser.
        home.pause().resume();
        saveEntry();
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(0);
        // Photo index 1 downloads /p2.png into Pictures/Celebration under its name "Mehendi 2"
        // with a .jpg ending. Double slashes left by path joining are folded before the check.
        assertEquals(server.url("/p2.png").toString(), shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().replace("//", "/").endsWith("/Pictures/Celebration/Mehendi 2.jpg"));
        idle(0);
        assertEquals("Downloading...", snackbar(a));

        // After the wait, the request is marked successful and the completion broadcast is sent
        // for download id 0. That must give the saved message with a Share action.
        idle(5000);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle(0);
        // Robolectric's download cursor has no media type column, so the label can't be checked.
        assertTrue(snackbar(a).endsWith(" has been saved"));
        assertEquals("Share", ((TextView) a.findViewById(R.id.snackbar_action)).getText().toString());
    }

    @Test
    public void refusedPermissionSavesNothing() {
        open(0);
        saveEntry();
        PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Denies both requested permissions (-1 is PERMISSION_DENIED), which must give the
        // permission message and queue no download.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        idle(0);
        assertEquals("Permission requires to save", snackbar(a));
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void rotationKeepsPhotosPageAndZoomedPhoto() {
        open(1);
        // Recreating the activity keeps the page at "2/3" and the sub event title "Photos".
        home.recreate();
        a = home.get();
        detail = (MediaDetailFragment<?>) topFragment(a);
        assertEquals("2/3", count());
        assertEquals("Photos", ((TextView) view(R.id.txt_sub_event_name)).getText().toString());
        ((ViewGroup) view(R.id.rv_media)).getChildAt(0).performClick();
        // The page tap opens the zoom screen, which must still load its image after a second
        // recreation.
        home.recreate();
        a = home.get();
        ImageView zoom = topFragment(a).getView().findViewById(R.id.tiv_zoom_image);
        waitFor(() -> zoom.getDrawable() != null);
    }

    /**
     * Builds a touch event with the given number of fingers on one horizontal line, finger 0 at x
     * - half and finger 1 at x + half. With half 40 the fingers sit 80 px apart. Each call
     * advances time by 20 ms so the events arrive in order.
     */
    private MotionEvent event(int action, int fingers, float x, float y, float half) {
        PointerProperties[] props = new PointerProperties[fingers];
        PointerCoords[] coords = new PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            props[i].toolType = TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            coords[i].x = x + (i == 0 ? -half : half);
            coords[i].y = y;
            coords[i].pressure = coords[i].size = 1;
        }
        time += 20;
        return MotionEvent.obtain(0, time, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Puts two fingers down around (x, y) and spreads them; gives the target's answer to the last move. */
    private boolean pinch(Predicate<MotionEvent> target, float x, float y) {
        // One finger lands at x - 20, then the second goes down as pointer index 1, with the two
        // fingers at x - 20 and x + 20.
        target.test(event(ACTION_DOWN, 1, x, y, 20));
        target.test(event(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 2, x, y, 20));
        boolean handled = false;
        // Six moves with half set to 40, 60, up to 140 spread the fingers from 80 to 280 px apart.
        for (int half = 40; half <= 140; half += 20) {
            handled = target.test(event(ACTION_MOVE, 2, x, y, half));
        }
        return handled;
    }

    @Test
    public void tapOnPhotoOpensZoomThatScalesByPinch() {
        open(0);
        ((ViewGroup) view(R.id.rv_media)).getChildAt(0).performClick();
        idle(0);
        ImageView zoom = topFragment(a).getView().findViewById(R.id.tiv_zoom_image);
        assertTrue(topFragment(a) instanceof ZoomPhotoFragment);
        waitFor(() -> zoom.getDrawable() != null);
        // The image matrix is copied so that before keeps the values from ahead of the pinch.
        float[] before = new float[9], after = new float[9];
        new Matrix(zoom.getImageMatrix()).getValues(before);
        pinch(zoom::dispatchTouchEvent, zoom.getWidth() / 2f, zoom.getHeight() / 2f);
        zoom.getImageMatrix().getValues(after);
        // The horizontal scale after the pinch must exceed the scale before it.
        assertTrue(after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X]);
    }

    @Test
    public void pinchOnPageShowsEnlargedCopyUntilFingersLift() {
        open(0);
        View media = ((ViewGroup) view(R.id.rv_media)).getChildAt(0).findViewById(R.id.iv_media);
        int[] at = new int[2];
        media.getLocationInWindow(at);
        // The centre of the page's image in window coordinates, since the events go to the
        // activity.
        float x = at[0] + media.getWidth() / 2f, y = at[1] + media.getHeight() / 2f;
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        int children = decor.getChildCount();
        assertTrue(pinch(a::dispatchTouchEvent, x, y));
        // While the fingers are down the pinch adds exactly one view to the decor, an ImageView
        // scaled above 1.
        assertEquals(children + 1, decor.getChildCount());
        View copy = decor.getChildAt(children);
        assertTrue(copy instanceof ImageView && copy.getScaleX() > 1);
        // Lifting the second finger and then the first must remove that copy.
        a.dispatchTouchEvent(event(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 2, x, y, 140));
        a.dispatchTouchEvent(event(ACTION_UP, 1, x, y, 140));
        assertEquals(children, decor.getChildCount());
    }
}
