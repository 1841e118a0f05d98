/*
 * Checks the schedule list's sticky header decoration by scrolling and recording the vertical
 * offset at which it draws the pinned header.
 */
package com.mellator.popinapp.ui.home.schedule;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.mellator.popinapp.AppTest;
import com.mellator.popinapp.R;
import com.mellator.popinapp.ui.home.HomeActivity;
import com.mellator.popinapp.util.FragmentHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleFragmentTest extends AppTest {

    @Test
    public void pinsHeaderOfTopItemAndNextHeaderPushesItUp() {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentHelper.addFragment(ScheduleFragment.newInstance(),
                ((AppCompatActivity) activity).getSupportFragmentManager(), R.id.content, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = topFragment(activity).getView().findViewById(R.id.rv_events);
        // The fragment fills sixteen rows without any server answer.
        assertEquals(16, rv.getAdapter().getItemCount());
        List<Float> dys = new ArrayList<>();
        List<Float> pinned = new ArrayList<>();
        // Records only translate calls; the first one gives the pinned header's offset.
        Canvas canvas = new Canvas() {
            @Override
            public void translate(float dx, float dy) {
                dys.add(dy);
            }
        };
        // Rows: header 0 (40 px), item 1 (64 px), header 2 at 104.
        for (int dy : new int[]{50, 30}) {
            rv.scrollBy(0, dy);
            shadowOf(Looper.getMainLooper()).idle();
            dys.clear();
            rv.getItemDecorationAt(0).onDrawOver(canvas, rv, new RecyclerView.State());
            pinned.add(dys.get(0));
        }
        // After 80 px in all, the top row is item 1. At 50 px, header 2 sits at 54, below the 40
        // px pinned header, so the offset stays 0. At 80 px it sits at 24 and pushes the pinned
        // header up by 40 - 24 = 16.
        assertEquals(1, rv.getChildAdapterPosition(rv.getChildAt(0)));
        assertEquals(Arrays.asList(0f, -16f), pinned);
    }
}
