/*
 * Lists the videos of one sub event, plays a tapped video in an external player, and downloads a
 * video once storage permission is granted. The sub event id and title come in through fields set
 * by newInstance and survive recreation through the saved state. onViewCreated sets the toolbar
 * and adapter, and onActivityCreated builds the permission handler and requests the list. A
 * download is a three-step handoff: onDownloadClick stores the video, the permission handler
 * reports back, and onPermissionGranted starts it. A receiver registered between onResume and
 * onPause offers to share a download that finished successfully.
 */
package com.mellator.popinapp.ui.home.videolist;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.TextView;

import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.data.model.FetchVideosResponse;
import com.mellator.popinapp.data.model.Video;
import com.mellator.popinapp.data.remote.ApiClient;
import com.mellator.popinapp.data.remote.ApiEndPoint;
import com.mellator.popinapp.util.ActivityHelper;
import com.mellator.popinapp.util.DownloadHelper;
import com.mellator.popinapp.util.EmptyViewHandler;
import com.mellator.popinapp.util.ErrorHandler;
import com.mellator.popinapp.util.permissionhandler.PermissionHandler;
import com.mellator.popinapp.util.permissionhandler.PermissionHandlerIntf;
import com.mellator.popinapp.util.permissionhandler.PermissionStepBuilder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the videos of a sub event.
 */

public class VideoFragment extends Fragment implements VideoAdapter.OnAdapterActionListener, Callback<FetchVideosResponse>, PermissionHandlerIntf {

    private static final String TAG = "VideoFragment";
    /**
     * Ties a permission answer back to a video download.
     */
    private static final int REQUEST_CODE_DOWNLOAD_VIDEO = 11;
    private static final String KEY_SUB_EVENT_ID = "sub_event_id";
    private static final String KEY_TITLE = "title";
    private PermissionHandler permissionHandler;
    /**
     * Holds the list from the last successful response; the adapter keeps its own copy.
     */
    private List<Video> videoList;
    private VideoAdapter videoAdapter;
    private String title;
    private long subEventId;
    /**
     * Holds the video waiting for storage permission. It is cleared once its download starts, so a
     * later grant with nothing pending does nothing.
     */
    private Video videoToDownload;

    /**
     * Handles DownloadManager's completion broadcast. It looks up the download by the id carried
     * in the intent and, if it succeeded, shows a snackbar with a Share action for the file.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "downloadCompleteReceiver: onReceive: called");
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            final Bundle extras = intent.getExtras();
            DownloadManager.Query q = new DownloadManager.Query();
            long id = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            // Filtering by the id limits the cursor to at most this one download.
            q.setFilterById(id);
            Log.d(TAG, "onReceive: id: " + q);
            Cursor c = manager.query(q);
            // An id that no longer exists gives an empty cursor and nothing is shown. The cursor
            // is closed in both cases.
            if (c.moveToFirst()) {
                Log.d(TAG, "onReceive: movedToFirst");
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                Log.d(TAG, "onReceive: status: " + status);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    final Uri downloadedFileUri = manager.getUriForDownloadedFile(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
                    final String mediaType = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                    Log.d(TAG, "onReceive: type: " + mediaType);
                    // Any MIME type containing "image/" is labelled Photo and every other type
                    // Video, and that label is used in both the snackbar and the share text.
                    final String type = mediaType.contains("image/") ? "Photo" : "Video";
                    ActivityHelper.showSnackBarWithAction(getActivity(),
                            type + " has been saved",
                            R.color.colorWhite,
                            "Share",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the file's content URI as the stream, tagged with the
                                    // MIME type that DownloadManager reported.
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // For a video this reads "See this <app name> Video by <user
                                    // name>", using the session's user name.
                                    share.putExtra(Intent.EXTRA_TEXT, String.format("See this %s %s by %s",
                                            getString(R.string.app_name),
                                            type,
                                            SessionManager.getInstance().getUserName()
                                    ));
                                    share.putExtra(Intent.EXTRA_STREAM, downloadedFileUri);
                                    share.setType(mediaType);
                                    startActivity(share);
                                }
                            }
                    );
                }
            }
            c.close();
        }
    };

    /**
     * Arguments live in fields, not a Bundle; the saved state keeps them when the system recreates
     * the fragment.
     */
    public static VideoFragment newInstance(long subEventId, String categoryTitle) {
        VideoFragment fragment = new VideoFragment();
        fragment.title = categoryTitle;
        fragment.subEventId = subEventId;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh instance whose fields newInstance has already set. On
        // recreation the fields are read back from the keys that onSaveInstanceState wrote.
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
        // Reuses the photos layout. That is why the list is looked up as rv_photos and the
        // toolbar's videos button is hidden just below.
        return inflater.inflate(R.layout.fragment_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.txt_toolbar_title);
        toolbar.findViewById(R.id.ib_videos).setVisibility(View.GONE);

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        // The fragment's toolbar has just become the activity's action bar. Its activity title is
        // cleared and its up arrow is enabled.
        getActivity().setTitle("");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without this, the fragment would not receive onOptionsItemSelected for the up arrow.
        setHasOptionsMenu(true);

        // The heading is fixed text and does not use the title field.
        txtTitle.setText("Videos");

        RecyclerView rvVideos = view.findViewById(R.id.rv_photos);
        // With one span, the grid shows a single column.
        rvVideos.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        videoAdapter = new VideoAdapter(this);
        rvVideos.setAdapter(videoAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here, before the request that fills the list, so it already exists by the time any
        // download button can be tapped.
        permissionHandler = PermissionStepBuilder.newBuilder()
                .with(getContext())
                .forStoragePermission()
                .noMorePermission()
                .listenWith(this)
                .fromFragment(this)
                .build();
        // Uses the session's user id and subEventId. The result arrives in onResponse or
        // onFailure.
        ApiClient.getClient()
                .create(ApiEndPoint.class)
                .fetchVideos(SessionManager.getInstance().getUserId(), subEventId)
                .enqueue(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so completions are handled only while the
        // fragment is resumed. The two calls must stay paired, since unregistering a receiver that
        // is not registered throws an IllegalArgumentException.
        getContext().registerReceiver(downloadCompleteReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Log.d(TAG, "onResume: called reg");
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(downloadCompleteReceiver);
        Log.d(TAG, "onPause: called unreg");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back. Every item, including ones other than home, is reported as
        // handled by returning true.
        switch (item.getItemId()){
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
        }
        return true;
    }

    /* ======================= ADAPTER ACTION LISTENER  =============================*/
    @Override
    public void onClickItem(Video video) {
        playVideo(video);
    }

    @Override
    public void onDownloadClick(Video video) {
        // The video is stored first because the permission answer may come later, through a
        // callback.
        this.videoToDownload = video;
        permissionHandler.request(REQUEST_CODE_DOWNLOAD_VIDEO);
    }

    /* ======================= API CALL BACK  =============================*/
    @Override
    public void onResponse(Call<FetchVideosResponse> call, Response<FetchVideosResponse> response) {
        // A body is used only when the call succeeded and its list is non-null. An empty list
        // clears the rows.
        if (response.isSuccessful() && response.body().getVideos() != null){
            videoList = response.body().getVideos();
            videoAdapter.setData(videoList);
        } else {
            ActivityHelper.showSnackBar(getActivity(), "Some error occurred, Please try again", R.color.colorWhite);
            showEmptyView();
        }
    }

    @Override
    public void onFailure(Call<FetchVideosResponse> call, Throwable t) {
        // Network and conversion failures go to ErrorHandler and then show the empty view.
        ErrorHandler.handle(getActivity(), t, "No videos available");
        showEmptyView();
    }

    /* ======================= EMPTY VIEW HANDLING  =============================*/
    private void showEmptyView() {
        EmptyViewHandler.showEmptyView(getView(), 0, "No videos available", null);
    }

    /* ======================= PERMISSION CALL BACK  =============================*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's answer to the handler, built with this fragment as its listener, so
        // it can report back through onPermissionGranted or onPermissionRejected.
        permissionHandler.handlePermissionResponse(requestCode, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // The request code must match and a video must be pending. The field is cleared after the
        // download starts, so a repeated grant does not start it twice.
        if (requestCode == REQUEST_CODE_DOWNLOAD_VIDEO && videoToDownload != null){
            DownloadHelper.downloadVideo(getContext(), videoToDownload.getVideoName(), videoToDownload.getVideoUrl());
            ActivityHelper.showSnackBar(getActivity(), "Downloading...", R.color.colorWhite);
            videoToDownload = null;
        }
    }

    @Override
    public void onPermissionRejected(int requestCode) {
        // The pending video stays set, so a later grant for the same request code still downloads
        // it.
        ActivityHelper.showSnackBar(getActivity(), "Permission requires to save", R.color.colorWhite);
    }

    /* ======================= HELPER METHODS =============================*/
    // TODO: use better video player.
    private void playVideo(Video video) {
        // Asks for any installed app that can show video/mp4 at this URL. resolveActivity returns
        // null when there is none, and startActivity would then throw, so a snackbar is shown
        // instead.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(video.getVideoUrl());
        intent.setDataAndType(uri, "video/mp4");

        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ActivityHelper.showSnackBar(getActivity(),
                    "No video player found to play this video",
                    R.color.colorWhite
            );
        }
    }
}
