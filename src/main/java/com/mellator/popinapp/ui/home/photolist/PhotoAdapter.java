/*
 * Displays images as tiles in a RecyclerView and reports a tapped tile, together with its
 * ImageView, to a listener given at construction. setData copies the given images into an internal
 * list and redraws every tile. Each ViewHolder tags its root view with the bound Image and loads
 * the picture with Glide. On Lollipop and later it also gives the ImageView a transition name
 * built from the image id, so every thumbnail carries a distinct name.
 */
package com.mellator.popinapp.ui.home.photolist;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.model.Image;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    interface OnAdapterActionListener {
        void onClickItem(ImageView thumb, Image image);
    }

    private List<Image> dataList;
    private OnAdapterActionListener mOnAdapterActionListener;

    public PhotoAdapter(OnAdapterActionListener onAdapterActionListener) {
        mOnAdapterActionListener = onAdapterActionListener;
        dataList = new ArrayList<>();
    }

    /**
     * Clears before copying, so each call replaces the shown images instead of adding to them.
     */
    public void setData(@NonNull List<Image> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_photo,
                parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoAdapter.ViewHolder holder, int position) {
        holder.bind(dataList.get(position));

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivPhoto;
        private final View main;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            main = itemView;
            itemView.setOnClickListener(this);
        }

        public void bind(Image image) {
            // The root view's tag holds the image currently bound to this recycled holder and is
            // read back in onClick.
            main.setTag(image);

            // Disk caching is turned off, so an image not still in Glide's memory cache is loaded
            // again on each bind; the blank drawable covers both loading and failure.
            Glide.with(main.getContext())
                    .load(image.getImageUrl())
                    .apply(new RequestOptions()
                            .error(R.drawable.bg_blank_image)
                            .placeholder(R.drawable.bg_blank_image)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(ivPhoto);
            // Transition names exist only from API 21; the "t" prefix plus the id gives each image
            // its own name, for example id 42 yields "t42".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivPhoto.setTransitionName("t" + image.getId());
            }
        }

        @Override
        public void onClick(View v) {
            Image image = (Image) main.getTag();
            // The ImageView is passed along with the image, so the receiver gets the on-screen
            // thumbnail as well as the data.
            mOnAdapterActionListener.onClickItem(ivPhoto, image);
        }
    }
}
