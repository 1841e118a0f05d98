/*
 * Shows one Image in a zoomable TouchImageView. newInstance keeps the Image in a field, which the
 * saved state keeps when the system rebuilds the fragment, and onViewCreated sets the toolbar
 * title to "Picture" and loads the image's URL into the view with Glide. The toolbar's home item
 * is handed to the host activity's back handling.
 */
package com.mellator.popinapp.ui.home.zoomphoto;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.model.Image;
import com.mellator.popinapp.ui.widget.imageview.TouchImageView;
import com.mellator.popinapp.util.FragmentHelper;

public class ZoomPhotoFragment extends Fragment {

    private static final String KEY_IMAGE = "image";
    private Image image;

    public ZoomPhotoFragment() {
    }

    public static ZoomPhotoFragment newInstance(Image image) {
        ZoomPhotoFragment fragment = new ZoomPhotoFragment();
        // The Image is kept in a plain field, not in the fragment's arguments, and in the saved
        // state. onViewCreated reads it without a null check, so the fragment must be built
        // through newInstance.
        fragment.image = image;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            image = (Image) savedInstanceState.getSerializable(KEY_IMAGE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_IMAGE, image);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zoom_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentHelper.setToolBar(this, "Picture", true);

        TouchImageView zoomImageView = view.findViewById(R.id.tiv_zoom_image);

        // The same blank drawable shows while the image loads and replaces it if the load fails,
        // so a failed URL leaves a blank picture rather than an empty view.
        Glide.with(zoomImageView)
                .load(image.getImageUrl())
                .apply(new RequestOptions()
                        .error(R.drawable.bg_blank_image)
                        .placeholder(R.drawable.bg_blank_image))
                .into(zoomImageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up item is treated as a back press on the host activity and reported as
            // consumed. Every other item falls through to super.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
