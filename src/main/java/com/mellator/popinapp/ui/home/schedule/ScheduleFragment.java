/*
 * Shows a vertical schedule list whose header rows are handled by a HeaderItemDecoration. In
 * onViewCreated the list gets a linear layout manager and the adapter is created.
 * onActivityCreated then fills the adapter with a fixed list of sixteen strings, attaches the
 * decoration and sets the adapter. That second step uses the adapter directly, so it depends on
 * onViewCreated having run first.
 */
package com.mellator.popinapp.ui.home.schedule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellator.popinapp.R;
import com.mellator.popinapp.ui.widget.stickyrecyclerview.HeaderItemDecoration;

import java.util.Arrays;

public class ScheduleFragment extends Fragment {

    RecyclerView rvEvents;
    private ScheduleListAdapter scheduleListAdapter;

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvEvents = view.findViewById(R.id.rv_events);
        rvEvents.setLayoutManager(new LinearLayoutManager(getContext()));

        // TODO: setup toolbar

        scheduleListAdapter = new ScheduleListAdapter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // TODO: fetch data

        //TODO: focus on update data
        // don't create new adapter everytime
        scheduleListAdapter.setData(Arrays.asList("1","2","3","4","5","6","7","8","9","10","11","7","8","9","10","11"));

        // The adapter is passed as the decoration's StickyHeaderInterface, so the decoration gets
        // header positions and layouts from the adapter.
        rvEvents.addItemDecoration(new HeaderItemDecoration(rvEvents,scheduleListAdapter));

        rvEvents.setAdapter(scheduleListAdapter);
    }
}
