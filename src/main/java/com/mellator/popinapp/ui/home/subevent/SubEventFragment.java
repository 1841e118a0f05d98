/*
 * Lists the sub events of one Event in a single-column staggered grid and opens PhotoFragment for
 * the tapped one. The Event and a type come in through fields set by newInstance; they are written
 * to the saved state and read back in onCreate. onViewCreated sets the toolbar and adapter, then
 * onActivityCreated requests the sub events for the session user and the event id. The fragment is
 * both the adapter's listener and the Retrofit callback: a response either fills the adapter or
 * shows a snackbar and an empty view.
 */
package com.mellator.popinapp.ui.home.subevent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.data.model.Event;
import com.mellator.popinapp.data.model.FetchSubEventResponse;
import com.mellator.popinapp.data.model.SubEvent;
import com.mellator.popinapp.data.remote.ApiClient;
import com.mellator.popinapp.data.remote.ApiEndPoint;
import com.mellator.popinapp.ui.home.photolist.PhotoFragment;
import com.mellator.popinapp.util.ActivityHelper;
import com.mellator.popinapp.util.EmptyViewHandler;
import com.mellator.popinapp.util.ErrorHandler;
import com.mellator.popinapp.util.FragmentHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows list of sub event.
 * sub event are shown as grid
 */
public class SubEventFragment extends Fragment implements SubEventAdapter.OnAdapterActionListener, Callback<FetchSubEventResponse> {

    public static final int TYPE_PHOTOS = 1;
    public static final int TYPE_VIDEOS = 2;
    private static final String TAG = "SubEventFragment";
    private static final String KEY_TYPE = "type";
    private static final String KEY_EVENT = "event";

    /**
     * Only the two-argument newInstance sets this, to TYPE_PHOTOS or TYPE_VIDEOS. The one-argument
     * form leaves it at 0, which is saved and restored like any other value.
     */
    private int type;

    private Event event;

    private SubEventAdapter subEventAdapter;

    /**
     * Arguments are set on fields, not a Bundle; the saved state keeps them if the system
     * recreates the fragment.
     */
    public static SubEventFragment newInstance(int type, Event event) {
        SubEventFragment fragment = new SubEventFragment();
        fragment.type = type;
        fragment.event = event;
        return fragment;
    }

    /**
     * Leaves type at its default of 0.
     */
    public static SubEventFragment newInstance(Event event) {
        SubEventFragment fragment = new SubEventFragment();
        fragment.event = event;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh instance whose fields newInstance has already set. On
        // recreation the fields start empty, so both are read back from the keys that
        // onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt(KEY_TYPE);
            event = (Event) savedInstanceState.getSerializable(KEY_EVENT);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TYPE, type);
        // The Event is stored as a Serializable and cast back to Event in onCreate.
        outState.putSerializable(KEY_EVENT, event);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_event, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentHelper.setToolBar(this, "Categories", true);

        RecyclerView rvSubEvents = view.findViewById(R.id.rv_sub_events);
        // With one span, the staggered grid lays the items out as a single vertical column.
        rvSubEvents.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // The adapter is created here, before onActivityCreated starts the request, so onResponse
        // finds it already set.
        subEventAdapter = new SubEventAdapter(this);
        rvSubEvents.setAdapter(subEventAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs event, set through newInstance or the saved state, because the request uses its
        // id.
        fetchSubEvents();
    }

    private void fetchSubEvents() {
        // The request carries the session's user id and this event's id. Its result arrives
        // asynchronously in onResponse or onFailure.
        ApiClient.getClient()
                .create(ApiEndPoint.class)
                .fetchSubEvents(SessionManager.getInstance().getUserId(), event.getId())
                .enqueue(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected: called");
        switch (item.getItemId()){
            // The toolbar's up arrow behaves like the back button; any other item goes to the
            // superclass.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* ======================= SUB EVENT ADAPTER ACTION LISTENER  =============================*/
    @Override
    public void onClickItem(SubEvent subEvent) {
        // The tapped sub event's id and the title "Photos" go to PhotoFragment, which is added
        // into the activity's R.id.content container.
        FragmentHelper.addFragment(
                PhotoFragment.newInstance(subEvent.getSubEventId(), "Photos"),
                getActivity().getSupportFragmentManager(),
                R.id.content,
                null
        );
    }

    /* ======================= RETROFIT CALL BACK  =============================*/
    @Override
    public void onResponse(Call<FetchSubEventResponse> call, Response<FetchSubEventResponse> response) {
        // A body is used only when the HTTP call succeeded and its list is non-null. An empty list
        // still counts as success and just clears the grid.
        if (response.isSuccessful() && response.body().getSubEvents() != null){
            subEventAdapter.setData(response.body().getSubEvents());
        } else {
            // An HTTP error status or a missing list leads here: a snackbar plus the empty view.
            ActivityHelper.showSnackBar(getActivity(), "Some error occurred, Please try again", R.color.colorWhite);
            showEmptyView();
        }
    }

    @Override
    public void onFailure(Call<FetchSubEventResponse> call, Throwable t) {
        // Network and conversion failures go to ErrorHandler with the given message and then also
        // show the empty view.
        ErrorHandler.handle(getActivity(), t, "No Event available");
        showEmptyView();
    }

    /* ======================= EMPTY VIEW HANDLING  =============================*/
    private void showEmptyView(){
        EmptyViewHandler.showEmptyView(getView(), 0, "No categories available", null);
    }
}
