/*
 * Checks the guest list screen against a mock server after logging in, with the fragment added
 * straight into the home activity's content container. One test holds the guest answer back so the
 * loader can be seen, then types and clears a search and watches the filtered rows. The other
 * ticks the first of thirty guests, scrolls down and back, and checks the tick never shows on
 * another guest's row.
 */
package com.mellator.popinapp.ui.home.guestlist;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.ui.home.HomeActivity;
import com.mellator.popinapp.util.FragmentHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GuestListFragmentTest extends AppTest {

    /**
     * Lists the shown guest names in adapter order. It first runs pending main-thread work so the
     * latest filter result is bound. It reads each position's view holder, so every row must be
     * laid out, as with the four rows here.
     */
    private static List<String> names(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.rv_guest_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(R.id.txt_guest_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void loadsUsersGuestsAndFiltersByName() {
        // Stays at one until the loader has been seen. The server thread waits on it before
        // answering, for at most five seconds.
        CountDownLatch reply = new CountDownLatch(1);
        List<String> paths = new ArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Only guest list requests are recorded and answered; any other path gets a 404.
                if (!request.getPath().startsWith("/GuestListApi.aspx")) {
                    return new MockResponse().setResponseCode(404);
                }
                paths.add(request.getPath());
                reply.await(5, TimeUnit.SECONDS);
                return new MockResponse().setBody("{\"Guests\":[{\"GuestName\":\"Anita\"},{\"GuestName\":\"Rohit\"},"
                        + "{\"GuestName\":\"Susan\"},{\"GuestName\":\"Priyanka\"}]}");
            }
        });
        logIn();
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentHelper.addFragment(GuestListFragment.newInstance(),
                ((AppCompatActivity) activity).getSupportFragmentManager(), R.id.content, null);
        // Lets the fragment start, so its request is in flight and the loader is showing before
        // the reply is released.
        shadowOf(Looper.getMainLooper()).idle();
        View root = topFragment(activity).getView();
        View loader = root.findViewById(R.id.anim_loader);
        assertEquals(View.VISIBLE, loader.getVisibility());
        reply.countDown();
        waitFor(() -> rows(activity, R.id.rv_guest_list) == 4);
        assertEquals(View.GONE, loader.getVisibility());
        // Exactly one guest request, for user 1, was made to fill the list.
        assertEquals(Arrays.asList("/GuestListApi.aspx?UserId=1"), paths);

        View cancel = root.findViewById(R.id.ib_cancel);
        ((EditText) root.findViewById(R.id.edt_search)).setText("an");
        // The clear button appears as soon as the box has text.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // "an" is matched regardless of case. Anita matches through "An", Susan and Priyanka also
        // match and Rohit does not, so three rows remain in their original order.
        waitFor(() -> rows(activity, R.id.rv_guest_list) == 3);
        assertEquals(Arrays.asList("Anita", "Susan", "Priyanka"), names(root));

        // Clearing empties the box, hides the button and brings back all four guests.
        cancel.performClick();
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals("", ((EditText) root.findViewById(R.id.edt_search)).getText().toString());
        waitFor(() -> rows(activity, R.id.rv_guest_list) == 4);
        assertEquals(Arrays.asList("Anita", "Rohit", "Susan", "Priyanka"), names(root));
    }

    /** Adds the names of the shown rows whose checkbox is ticked. */
    private static void addTicked(RecyclerView list, Set<String> ticked) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.rb_guest_list)).isChecked()) {
                ticked.add(((TextView) row.findViewById(R.id.txt_guest_name)).getText().toString());
            }
        }
    }

    @Test
    public void tickStaysWithItsGuestWhenRowsAreReused() {
        StringBuilder guests = new StringBuilder();
        // Builds thirty guests named "Guest 0" to "Guest 29", with a comma before every one after
        // the first.
        for (int i = 0; i < 30; i++) {
            guests.append(i == 0 ? "" : ",").append("{\"GuestName\":\"Guest ").append(i).append("\"}");
        }
        serve("GuestListApi.aspx", "{\"Guests\":[" + guests + "]}");
        logIn();
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentHelper.addFragment(GuestListFragment.newInstance(),
                ((AppCompatActivity) activity).getSupportFragmentManager(), R.id.content, null);
        waitFor(() -> rows(activity, R.id.rv_guest_list) == 30);
        RecyclerView list = topFragment(activity).getView().findViewById(R.id.rv_guest_list);
        // Ticks only "Guest 0", the first row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_guest_list).performClick();
        Set<String> ticked = new TreeSet<>();
        // Scrolls thirty steps of 100 px down and then thirty back up, gathering after each step
        // the names of every ticked row on screen. A recycled row that kept its tick would add
        // another name.
        for (int step = 0; step < 60; step++) {
            list.scrollBy(0, step < 30 ? 100 : -100);
            addTicked(list, ticked);
        }
        assertEquals(new TreeSet<>(Arrays.asList("Guest 0")), ticked);
        // The first shown row is position 0 again, so the scroll came back to the top.
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
    }
}
