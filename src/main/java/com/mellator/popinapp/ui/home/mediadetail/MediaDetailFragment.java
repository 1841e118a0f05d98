/*
 * Shows a list of images or videos as horizontal, one-item pages, with left and right arrows, a
 * position counter and a share button whose chooser carries an extra save entry. Picking that
 * entry launches SaveAndShareTriggerActivity, which sends its intent back as a local broadcast.
 * saveAndShareReceiver stores that intent and asks for storage permission, and a granted request
 * starts a download through DownloadHelper. A second receiver, registered only while resumed,
 * checks finished downloads and offers a snackbar to share the saved file. The list, start index
 * and title must come from newInstance, or from the saved state when the system rebuilds the
 * fragment, before the view exists, because onViewCreated reads the first element.
 */
package com.mellator.popinapp.ui.home.mediadetail;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LabeledIntent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.data.model.Image;
import com.mellator.popinapp.data.model.Video;
import com.mellator.popinapp.ui.home.zoomphoto.ZoomPhotoFragment;
import com.mellator.popinapp.util.ActivityHelper;
import com.mellator.popinapp.util.DownloadHelper;
import com.mellator.popinapp.util.FragmentHelper;
import com.mellator.popinapp.util.permissionhandler.PermissionHandler;
import com.mellator.popinapp.util.permissionhandler.PermissionHandlerIntf;
import com.mellator.popinapp.util.permissionhandler.PermissionStepBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * T is the element type of the list, but only Image and Video elements are acted on; for any other
 * type the share, save and zoom branches do nothing.
 */
public class MediaDetailFragment<T> extends Fragment implements View.OnClickListener, MediaDetailAdapter.OnAdapterActionListener<T>, PermissionHandlerIntf {
    /**
     * These extra keys link getSaveAndShareIntent, which writes them, to the REQUEST_CODE_SHARE
     * branch of onPermissionGranted, which reads them back from saveAndShareResultIntent.
     */
    public static final String INTENT_EXTRA_MEDIA_TYPE = "type";
    public static final String INTENT_EXTRA_DOWNLOAD_URL = "download_url";
    public static final String INTENT_EXTRA_FILE_NAME = "file_name";
    /**
     * Stored under INTENT_EXTRA_MEDIA_TYPE; a missing extra reads back as -1, which matches
     * neither value.
     */
    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    /**
     * Serves both as the action on the trigger activity's intent and as the local broadcast
     * filter, so the two must stay equal for the receiver to match.
     */
    public static final String ACTION_SAVE_AND_SHARE = "action.saveandshare";
    private static final String TAG = MediaDetailFragment.class.getSimpleName();
    /**
     * Codes passed to permissionHandler.request and handed back to onPermissionGranted, which
     * chooses its branch by them.
     */
    private static final int REQUEST_CODE_SAVE = 10;
    private static final int REQUEST_CODE_SHARE = 11;
    private static final long AUTO_HIDE_TOOLS_TIME = 3000;
    private static final String KEY_MEDIA_LIST = "media_list";
    private static final String KEY_ACTIVE_MEDIA_INDEX = "active_media_index";
    private static final String KEY_TITLE = "title";
    private RecyclerView rvMedia;
    private RelativeLayout rltTools;
    private ImageButton ibLeft, ibRight;
    private TextView txtCount;
    private LinearLayoutManager layoutManager;
    private MediaDetailAdapter<T> mediaDetailAdapter;
    /**
     * Filled by newInstance as a copy of the caller's list, or from the saved state, and also
     * handed to the adapter, so a list index equals an adapter position.
     */
    private List<T> mediaList;
    private Handler toolsVisibilityHandler;
    private Runnable autoHideToolsTask;
    /**
     * Start position, applied once by scrollToPosition in onActivityCreated and never
     * range-checked.
     */
    private int activeMediaIndex;
    private PermissionHandler permissionHandler;
    /**
     * Last intent delivered by saveAndShareReceiver; null until that receiver first fires.
     */
    private Intent saveAndShareResultIntent;

    // Receives the "Save" choice from the share chooser and asks for storage permission
    private BroadcastReceiver saveAndShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "saveAndShareReceiver: onReceive: called");
            // Kept in a field because the permission result comes back later through a separate
            // callback, not as a return value.
            saveAndShareResultIntent = intent;
            permissionHandler.request(REQUEST_CODE_SHARE);
        }
    };
    private String title;
    /**
     * Hears every download completion on the device and looks up only the id named in the
     * broadcast.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "downloadCompleteReceiver: onReceive: called");
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            Bundle extras = intent.getExtras();
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
            Log.d(TAG, "onReceive: id: " + q);
            Cursor c = downloadManager.query(q);

            // An empty cursor, meaning no row for that id, skips straight to close with nothing
            // shown.
            if (c.moveToFirst()) {

                Log.d(TAG, "onReceive: movedToFirst");
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                Log.d(TAG, "onReceive: status: " + status);

                if (status == DownloadManager.STATUS_SUCCESSFUL) {

                    // process download
                    final Uri downloadedFileUri = downloadManager.getUriForDownloadedFile(c.getLong(c
                            .getColumnIndex(DownloadManager.COLUMN_ID)));
                    // The MIME type decides the label: "image/jpeg" gives "Photo", and anything
                    // without "image/", such as "video/mp4", gives "Video".
                    final String mediaType = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));

                    Log.d(TAG, "onReceive: type: " + mediaType);
                    final String type = mediaType.contains("image/") ? "Photo" : "Video";

                    // The Share action sends the downloaded file's content Uri as a stream, typed
                    // with the same MIME type, and not as a link.
                    ActivityHelper.showSnackBarWithAction(getActivity(), type + " has been saved", R.color.colorWhite, "Share", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            share.putExtra(Intent.EXTRA_TEXT, String.format("See this %s %s by %s", getString(R.string.app_name), type, SessionManager.getInstance().getUserName()));
                            share.putExtra(Intent.EXTRA_STREAM, downloadedFileUri);
                            share.setType(mediaType);
                            startActivity(share);
                        }
                    });
                }
            }
            // Reached on every path, including an empty cursor or a failed status, so the cursor
            // is always released.
            c.close();
        }
    };

    /**
     * Copies the list so later changes by the caller don't reach the adapter; the list must not be
     * empty, because onViewCreated calls get(0).
     */
    public static <T> MediaDetailFragment<T> newInstance(@NonNull List<T> mediaList, int activeMediaIndex, String title) {
        MediaDetailFragment<T> fragment = new MediaDetailFragment<>();
        fragment.mediaList = new ArrayList<>();
        fragment.mediaList.addAll(mediaList);
        fragment.activeMediaIndex = activeMediaIndex;
        fragment.title = title;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mediaList = (List<T>) savedInstanceState.getSerializable(KEY_MEDIA_LIST);
            activeMediaIndex = savedInstanceState.getInt(KEY_ACTIVE_MEDIA_INDEX);
            title = savedInstanceState.getString(KEY_TITLE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is the ArrayList made by newInstance; its Image and Video elements are
        // Serializable.
        outState.putSerializable(KEY_MEDIA_LIST, (Serializable) mediaList);
        outState.putInt(KEY_ACTIVE_MEDIA_INDEX, activeMediaIndex);
        outState.putString(KEY_TITLE, title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar title depends only on the first element, so a mixed list is labelled by
        // whatever comes first.
        if (mediaList.get(0) instanceof Image) {
            FragmentHelper.setToolBar(this, "Photos Preview", true);
        } else if (mediaList.get(0) instanceof Video) {
            FragmentHelper.setToolBar(this, "Videos", true);
        }

        rltTools = view.findViewById(R.id.rlt_tools_container);
        rvMedia = view.findViewById(R.id.rv_media);
        // A horizontal layout plus PagerSnapHelper settles on one item per page, so
        // findFirstVisibleItemPosition serves as the current page index throughout this class.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvMedia.setLayoutManager(layoutManager);
        mediaDetailAdapter = new MediaDetailAdapter<>(this);
        rvMedia.setAdapter(mediaDetailAdapter);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvMedia);
        // Every scroll step recomputes the arrows and the counter, including the jump made by
        // scrollToPosition in onActivityCreated, which sets their first state.
        rvMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                handleLeftRightArrowsVisibility(firstVisibleItemPosition);
                updateCount(firstVisibleItemPosition);
            }
        });

        ibLeft = view.findViewById(R.id.ib_left);
        ibRight = view.findViewById(R.id.ib_right);

        ((TextView) view.findViewById(R.id.txt_sub_event_name)).setText(title);
        txtCount = view.findViewById(R.id.txt_count);

        // All these buttons share the onClick switch, which tells them apart by view id.
        view.findViewById(R.id.btn_share_or_save).setOnClickListener(this);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        ibLeft.setOnClickListener(this);
        ibRight.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreate; it exists before saveAndShareReceiver, which calls
        // request on it, is registered below.
        permissionHandler = PermissionStepBuilder.newBuilder()
                .with(getContext()).forStoragePermission().noMorePermission().listenWith(this).fromFragment(this).build();

        toolsVisibilityHandler = new Handler(Looper.getMainLooper());
        autoHideToolsTask = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "autoHideToolsTask: called");
                hideTools();
            }
        };
        // Data is attached only after the adapter is set, and the jump to activeMediaIndex is
        // instant, without animation, once the items exist.
        mediaDetailAdapter.setData(mediaList);
        layoutManager.scrollToPosition(activeMediaIndex);
        showTools();
        // The tools container starts hidden, so the first call to toggleToolsVisibility takes the
        // showTools path.
        rltTools.setVisibility(View.GONE);
        rvMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.d(TAG, "onScrollStateChanged: new state: " + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.d(TAG, "onScrolled: dx: " + dx + " dy: " + dy);
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Registered once with the view and removed only in onDestroyView, not in onPause, because
        // starting the chooser and then the trigger activity pauses this fragment, and the trigger
        // broadcasts while that is happening.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(saveAndShareReceiver, new IntentFilter(ACTION_SAVE_AND_SHARE));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the Context receiver for the system broadcast; it is paired with onPause, so
        // downloads that finish while paused get no snackbar.
        getContext().registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Log.d(TAG, "onResume: called reg");
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(downloadCompleteReceiver);
        Log.d(TAG, "onPause: called unreg");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(saveAndShareReceiver);
        Log.d(TAG, "onDestroyView: called");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Empties the options menu so none of the host's menu items show on this screen.
        menu.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_or_save:
                // With paging snap, the first visible item is the one on screen, so the share
                // always uses the current page.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                T t = mediaList.get(firstVisibleItemPosition);
                if (t instanceof Image) {
                    Image image = (Image) t;
                    // Only a text message containing the media URL is shared here (text/plain),
                    // not the file itself.
                    String message = String.format("See this %s photo by %s - %s", getString(R.string.app_name), SessionManager.getInstance().getUserName(), image.getImageUrl());
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, message);
                    Intent chooser = Intent.createChooser(share, "Share via");
                    // The save entry is placed ahead of the normal share targets; the cast holds
                    // because getSaveAndShareIntent always returns a LabeledIntent.
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new LabeledIntent[]{
                            (LabeledIntent) getSaveAndShareIntent(t)
                    });
                    startActivity(chooser);
                } else if (t instanceof Video) {
                    Video video = (Video) t;
                    String message = String.format("See this %s video by %s - %s", getString(R.string.app_name), SessionManager.getInstance().getUserName(), video.getVideoUrl());
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, message);
                    Intent chooser = Intent.createChooser(share, "Share via");
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new LabeledIntent[]{
                            (LabeledIntent) getSaveAndShareIntent(t)
                    });
                    startActivity(chooser);
                }

                break;
            case R.id.ib_left:
                showPreviousImage();
                break;
            case R.id.ib_right:
                showNextImage();

                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system result to permissionHandler so that it can settle the request started
        // through request().
        permissionHandler.handlePermissionResponse(requestCode, grantResults);
    }

    // Extra chooser entry that routes back through SaveAndShareTriggerActivity to save the media
    private Intent getSaveAndShareIntent(T t) {
        Intent intentSave = new Intent(getContext(), SaveAndShareTriggerActivity.class);
        intentSave.setAction(ACTION_SAVE_AND_SHARE);
        // If the element is neither Image nor Video, the entry keeps an empty label and carries no
        // extras.
        String title = "";
        if (t instanceof Image) {
            Image image = (Image) t;
            intentSave.putExtra(INTENT_EXTRA_DOWNLOAD_URL, image.getImageUrl());
            intentSave.putExtra(INTENT_EXTRA_FILE_NAME, image.getImageName());
            intentSave.putExtra(INTENT_EXTRA_MEDIA_TYPE, MEDIA_TYPE_IMAGE);
            title = "Save Photo";
        } else if (t instanceof Video) {
            Video video = (Video) t;
            intentSave.putExtra(INTENT_EXTRA_DOWNLOAD_URL, video.getVideoUrl());
            intentSave.putExtra(INTENT_EXTRA_FILE_NAME, video.getVideoName());
            intentSave.putExtra(INTENT_EXTRA_MEDIA_TYPE, MEDIA_TYPE_VIDEO);
            title = "Save Video";
        }

        // The label shown in the chooser is the title, with the download icon.
        return new LabeledIntent(intentSave, "com.mellator.celebration", title, R.drawable.ic_file_download);

    }

    @Override
    public void onClickItem(ImageView imageView, T t) {
        // A tapped Image also opens ZoomPhotoFragment in R.id.content; for videos the tap only
        // toggles the tools.
        if (t instanceof Image) {
            FragmentHelper.addFragment(ZoomPhotoFragment.newInstance((Image) t), getFragmentManager(), R.id.content, null);
        }
        toggleToolsVisibility();
    }

    private void toggleToolsVisibility() {
        // isShown is false whenever the view or any ancestor is hidden, so hidden parents also
        // lead to showTools.
        if (rltTools.isShown()) {
            hideTools();
        } else {
            showTools();
        }
    }

    private void showTools() {
        rltTools.setVisibility(View.VISIBLE);
        // A new showTools restarts the count, so the tools stay for AUTO_HIDE_TOOLS_TIME after the
        // last one.
        toolsVisibilityHandler.removeCallbacks(autoHideToolsTask);
        toolsVisibilityHandler.postDelayed(autoHideToolsTask, AUTO_HIDE_TOOLS_TIME);
    }

    private void hideTools() {
        rltTools.setVisibility(View.GONE);
    }

    private void showNextImage() {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Stops at the last item: with 5 items, position 3 scrolls to 4, while position 4 does
        // nothing.
        if (firstVisibleItemPosition < mediaList.size() - 1) {
            layoutManager.smoothScrollToPosition(rvMedia, null, firstVisibleItemPosition + 1);
        }
    }

    private void showPreviousImage() {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Stops at the first item: position 0 does nothing, position 2 scrolls to 1.
        if (firstVisibleItemPosition > 0) {
            layoutManager.smoothScrollToPosition(rvMedia, null, firstVisibleItemPosition - 1);
        }
    }

    private void handleLeftRightArrowsVisibility(int firstVisibleItemPosition) {
        // With 3 items, position 0 hides the left arrow and position 2 hides the right one; with a
        // single item, both are hidden.
        if (firstVisibleItemPosition == 0) {
            ibLeft.setVisibility(View.GONE);
        } else {
            ibLeft.setVisibility(View.VISIBLE);
        }
        if (firstVisibleItemPosition + 1 == mediaList.size()) {
            ibRight.setVisibility(View.GONE);
        } else {
            ibRight.setVisibility(View.VISIBLE);
        }
    }

    private void updateCount(int firstVisibleItemPosition) {
        // Shown as a 1-based count: position 0 of 5 items reads "1/5".
        String text = (firstVisibleItemPosition + 1) + "/" + mediaList.size();
        txtCount.setText(text);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_SAVE:
                // This branch takes the item on the current page at the time of the grant, and not
                // the one described by saveAndShareResultIntent.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                T t = mediaList.get(firstVisibleItemPosition);
                if (t instanceof Image) {
                    Image image = (Image) t;
                    DownloadHelper.downloadImage(getContext(), image.getImageName(), image.getImageUrl());
                } else if (t instanceof Video) {
                    Video video = (Video) t;
                    DownloadHelper.downloadVideo(getContext(), video.getVideoName(), video.getVideoUrl());
                }
                ActivityHelper.showSnackBar(getActivity(), "Downloading...", R.color.colorWhite);
                break;
            case REQUEST_CODE_SHARE:
                // A stored media type of -1 or any unknown value matches no case, so nothing is
                // downloaded, but the "Downloading..." snackbar still appears.
                if (saveAndShareResultIntent != null) {
                    String downloadUrl = saveAndShareResultIntent.getStringExtra(INTENT_EXTRA_DOWNLOAD_URL);
                    String fileName = saveAndShareResultIntent.getStringExtra(INTENT_EXTRA_FILE_NAME);
                    switch (saveAndShareResultIntent.getIntExtra(INTENT_EXTRA_MEDIA_TYPE, -1)) {
                        case MEDIA_TYPE_IMAGE:
                            DownloadHelper.downloadImage(getContext(), fileName, downloadUrl);
                            break;
                        case MEDIA_TYPE_VIDEO:
                            DownloadHelper.downloadVideo(getContext(), fileName, downloadUrl);
                            break;
                    }
                    ActivityHelper.showSnackBar(getActivity(), "Downloading...", R.color.colorWhite);
                }
                break;
        }
    }

    @Override
    public void onPermissionRejected(int requestCode) {
        // Rejection of either request code gives the same message.
        ActivityHelper.showSnackBar(getActivity(), "Permission requires to save", R.color.colorWhite);

    }
}
