/*
 * Hosts the screens for one sub-event inside R.id.frm_event_content, with a bottom navigation bar
 * and a toolbar menu for switching between them. newInstance stores the event and sub-event in
 * fields, and once the activity exists the photo screen is added using the sub-event's id and
 * name. Choosing the video item, from either the bottom bar or the options menu, hides the bottom
 * bar and adds the video screen in the same container. The toolbar's home button goes back through
 * the activity.
 */
package com.mellator.popinapp.ui.home.eventhome;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mellator.popinapp.R;
import com.mellator.popinapp.data.model.Event;
import com.mellator.popinapp.data.model.SubEvent;
import com.mellator.popinapp.ui.home.photolist.PhotoFragment;
import com.mellator.popinapp.ui.home.schedule.ScheduleFragment;
import com.mellator.popinapp.ui.home.videolist.VideoFragment;
import com.mellator.popinapp.util.BottomNavigationViewHelper;
import com.mellator.popinapp.util.FragmentHelper;

public class EventHomeFragment extends Fragment {

    private static final String KEY_EVENT = "event";
    private static final String KEY_SUB_EVENT = "sub_event";

    /**
     * Both fields are set by newInstance and kept in the saved state, so a fragment that the system
     * rebuilds gets them back; the sub-event supplies the id and name every child screen is built
     * with.
     */
    private Event event;
    private SubEvent subEvent;

    /**
     * Kept as a field so onClickVideoEvent can hide the bar later.
     */
    BottomNavigationView navigation;

    public static EventHomeFragment newInstance(Event event, SubEvent subEvent) {
        EventHomeFragment eventHomeFragment = new EventHomeFragment();
        eventHomeFragment.event = event;
        eventHomeFragment.subEvent = subEvent;
        return eventHomeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            event = (Event) savedInstanceState.getSerializable(KEY_EVENT);
            subEvent = (SubEvent) savedInstanceState.getSerializable(KEY_SUB_EVENT);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_EVENT, event);
        outState.putSerializable(KEY_SUB_EVENT, subEvent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_home, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title names the photo screen, which is the first content added.
        FragmentHelper.setToolBar(this, "Photos", true);
        navigation = view.findViewById(R.id.event_navigation);
        BottomNavigationViewHelper.disableShiftMode(navigation);
        // The listener must be set after the view is found, and it only reacts to the video item.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The photo list is the default content; this runs after onViewCreated, so navigation is
        // already assigned. A rebuilt fragment finds the screens it added restored already.
        if (savedInstanceState == null) {
            onClickPhotoEvent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("logg", "onResume: called");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The toolbar uses the same event_navigation menu resource as the bottom bar, so both
        // expose navigation_video_event and lead to the same action.
        inflater.inflate(R.menu.event_navigation, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_video_event:
                onClickVideoEvent();
                return true;
            // android.R.id.home is the toolbar's up button; it is handled exactly like the back
            // key.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                // Any other id falls through to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    private void onClickPhotoEvent() {
        FragmentHelper.addFragment(PhotoFragment.newInstance(subEvent.getSubEventId(), subEvent.getSubEventName()), getFragmentManager(), R.id.frm_event_content, null);
    }

    private void onClickVideoEvent() {
        // GONE also removes the bar's space from the layout while the video screen is shown.
        navigation.setVisibility(View.GONE);
        FragmentHelper.addFragment(VideoFragment.newInstance(subEvent.getSubEventId() , subEvent.getSubEventName()), getFragmentManager(), R.id.frm_event_content, null);
    }

    private void onClickSchedule() {
        FragmentHelper.addFragment(ScheduleFragment.newInstance(), getFragmentManager(), R.id.frm_event_content, null);
    }

    @SuppressWarnings("unused")
    private void onClickVenue() {

    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Only the video item is handled; returning false for any other item tells
            // BottomNavigationView not to mark it as selected.
            switch (item.getItemId()) {
                case R.id.navigation_video_event:
                    onClickVideoEvent();
                    return true;
            }
            return false;
        }
    };
}
