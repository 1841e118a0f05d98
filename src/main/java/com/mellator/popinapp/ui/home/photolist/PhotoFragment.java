/*
 * Shows the photos of one sub-event in a two-column staggered grid, opens a detail screen for a
 * tapped photo, and opens a video list from a toolbar button. newInstance stores the sub-event id
 * and title in fields, which the saved state keeps when the system rebuilds the fragment.
 * onViewCreated sets up the toolbar and adapter, and onActivityCreated then requests images for
 * the session user and that sub-event, with the fragment receiving the Retrofit callback. A
 * successful reply is kept in imageList and fed to the adapter, and the detail screen later
 * indexes into that same list. An error or failure shows a message and an empty-view placeholder.
 */
package com.mellator.popinapp.ui.home.photolist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.data.model.FetchImagesResponse;
import com.mellator.popinapp.data.model.Image;
import com.mellator.popinapp.data.remote.ApiClient;
import com.mellator.popinapp.data.remote.ApiEndPoint;
import com.mellator.popinapp.ui.home.mediadetail.MediaDetailFragment;
import com.mellator.popinapp.ui.home.videolist.VideoFragment;
import com.mellator.popinapp.util.ActivityHelper;
import com.mellator.popinapp.util.EmptyViewHandler;
import com.mellator.popinapp.util.ErrorHandler;
import com.mellator.popinapp.util.FragmentHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoFragment extends Fragment implements PhotoAdapter.OnAdapterActionListener,
        Callback<FetchImagesResponse>, View.OnClickListener {

    private static final String KEY_SUB_EVENT_ID = "sub_event_id";
    private static final String KEY_TITLE = "title";
    /**
     * Set by newInstance, or from the saved state; used both for the image request and when
     * opening the video screen.
     */
    private long subEventId;
    /**
     * Holds the list from the last successful reply; the detail screen receives this same list
     * along with the tapped image's position in it.
     */
    private List<Image> imageList;
    private String title;
    private PhotoAdapter photoAdapter;

    public static PhotoFragment newInstance(long subEventId, String title) {
        PhotoFragment photoFragment = new PhotoFragment();
        photoFragment.title = title;
        photoFragment.subEventId = subEventId;
        return photoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            subEventId = savedInstanceState.getLong(KEY_SUB_EVENT_ID);
            title = savedInstanceState.getString(KEY_TITLE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_SUB_EVENT_ID, subEventId);
        outState.putString(KEY_TITLE, title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.txt_toolbar_title);
        toolbar.findViewById(R.id.ib_videos).setOnClickListener(this);

        // The toolbar text is fixed; the title field is passed on to the detail and video screens
        // instead of being shown here.
        txtTitle.setText("Photos");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Clears the activity title so that only the custom title text view appears in the
        // toolbar.
        getActivity().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Needed for this fragment to receive onOptionsItemSelected, including the Up item enabled
        // above.
        setHasOptionsMenu(true);

        RecyclerView rvMediaList = view.findViewById(R.id.rv_photos);
        // Two columns laid out vertically, so tiles of different heights are staggered rather than
        // aligned in rows.
        rvMediaList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        photoAdapter = new PhotoAdapter(this);
        rvMediaList.setAdapter(photoAdapter);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ApiEndPoint apiEndpoint = ApiClient.getClient().create(ApiEndPoint.class);
        // The request is keyed by both the session user id and the sub-event id from newInstance.
        Call<FetchImagesResponse> fetchMediaCall = apiEndpoint.fetchImages(SessionManager.getInstance()
                .getUserId(), subEventId);
        fetchMediaCall.enqueue(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("logg", "onOptionsItemSelected: called with id " + item.getItemId());

        // The Up arrow acts as back; this method returns true for every item, marking each one
        // handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return true;
    }

    @Override
    public void onClickItem(ImageView thumb, Image image) {
        // The tapped Image is an element of imageList, so indexOf finds its position (for example,
        // the third tile gives index 2), and the detail screen opens at that photo.
        MediaDetailFragment mediaDetailFragment = MediaDetailFragment.newInstance(imageList, imageList.indexOf(image), title);
        FragmentHelper.addFragment(mediaDetailFragment, getFragmentManager(), R.id.content, null);
    }

    @Override
    public void onResponse(Call<FetchImagesResponse> call, Response<FetchImagesResponse> response) {
        if (response.isSuccessful() && response.body().getImages() != null) {
            imageList = response.body().getImages();
            photoAdapter.setData(imageList);
        } else {
            ActivityHelper.showSnackBar(getActivity(), "Some error occurred, Please try again", R.color.colorWhite);
            // The empty view appears only on an error; a successful but empty list simply shows no
            // tiles.
            showEmptyView();
        }
    }

    @Override
    public void onFailure(Call<FetchImagesResponse> call, Throwable t) {
        ErrorHandler.handle(getActivity(), t, "No photos available");
        showEmptyView();
    }

    private void showEmptyView() {
        // Draws the placeholder into this fragment's root view; its message differs from the one
        // given to ErrorHandler on failure.
        EmptyViewHandler.showEmptyView(getView(), 0, "No Images available", null);
    }

    @Override
    public void onClick(View v) {
        // Only the videos button is registered with this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.ib_videos:
                onClickVideoMenuItem();
                break;
        }
    }

    private void onClickVideoMenuItem() {

        // Opens the video list for the same sub-event and title in the same content container used
        // for the detail screen.
        FragmentHelper.addFragment(VideoFragment.newInstance(subEventId, title), getFragmentManager(), R.id.content,
                null);
    }
}
