/*
 * Home screen that lists the signed-in user's events. onViewCreated builds the RecyclerView and an
 * adapter with this fragment as its click listener, then onActivityCreated starts a Retrofit call
 * whose callback is also this fragment. A successful reply with a non-null event list fills the
 * adapter. An unsuccessful reply, a null list or a network failure shows a message and the empty
 * view. Tapping an event shows SubEventFragment for it in the activity's content container.
 */
package com.mellator.popinapp.ui.home.event;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.data.model.Event;
import com.mellator.popinapp.data.model.FetchEventResponse;
import com.mellator.popinapp.data.remote.ApiClient;
import com.mellator.popinapp.data.remote.ApiEndPoint;
import com.mellator.popinapp.ui.home.subevent.SubEventFragment;
import com.mellator.popinapp.util.ActivityHelper;
import com.mellator.popinapp.util.EmptyViewHandler;
import com.mellator.popinapp.util.ErrorHandler;
import com.mellator.popinapp.util.FragmentHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventFragment extends Fragment implements EventAdapter.OnAdapterActionListener, Callback<FetchEventResponse> {

    private EventAdapter eventAdapter;

    public EventFragment() {
    }

    public static EventFragment newInstance() {
        return new EventFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_events, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentHelper.setToolBar(this, getString(R.string.title_home), false);
        RecyclerView rvEvents = view.findViewById(R.id.rv_events);
        rvEvents.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must exist before fetchEvents runs, because onResponse writes into it;
        // onViewCreated precedes onActivityCreated in the fragment lifecycle, which keeps that
        // order.
        eventAdapter = new EventAdapter(this);
        rvEvents.setAdapter(eventAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the fetch only after the view and adapter are in place.
        fetchEvents();
    }

    @Override
    public void onClickItem(Event event) {
        // The tapped event comes from the row's tag and is passed to SubEventFragment, which
        // FragmentHelper places in the activity's R.id.content container.
        FragmentHelper.addFragment(SubEventFragment.newInstance(event), getActivity().getSupportFragmentManager(), R.id.content, null);
    }

    private void fetchEvents() {
        // The request is keyed by the user id from the SessionManager singleton; enqueue runs it
        // asynchronously and Retrofit calls back onResponse or onFailure on Android's main thread.
        ApiClient.getClient().create(ApiEndPoint.class).fetchEvents(SessionManager.getInstance().getUserId())
                .enqueue(this);
    }

    @Override
    public void onResponse(Call<FetchEventResponse> call, Response<FetchEventResponse> response) {
        // Both checks must pass. An HTTP error code or a null event list goes to the error branch,
        // while an empty but non-null list is accepted and simply shows no rows.
        if (response.isSuccessful() && response.body().getEvents() != null) {
            eventAdapter.setData(response.body().getEvents());
        } else {
            ActivityHelper.showSnackBar(getActivity(), "Some error occurred, Please try again", R.color.colorWhite);
            showEmptyView();
        }
    }

    @Override
    public void onFailure(Call<FetchEventResponse> call, Throwable t) {
        // ErrorHandler gets the throwable together with the fallback text for this screen.
        ErrorHandler.handle(getActivity(), t, "No events available");
        showEmptyView();
    }

    private void showEmptyView() {
        // Draws the empty state into this fragment's root view.
        EmptyViewHandler.showEmptyView(getView(), 0, "No events available", null);
    }
}
