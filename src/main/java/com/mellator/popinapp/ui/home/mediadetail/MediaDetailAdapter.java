/*
 * Shows a mixed list of Image and Video items in one RecyclerView, choosing what to show for each
 * item at bind time by its runtime type. An image loads its URL, and a video loads a thumbnail and
 * shows a play icon. The adapter holds its own copy of the list, which setData replaces. Each
 * holder keeps its bound item as a tag on the play icon. A tap passes both the item and the row's
 * ImageView to the listener.
 */
package com.mellator.popinapp.ui.home.mediadetail;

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
import com.mellator.popinapp.data.model.Video;
import com.ralnebex.imagezoom.ImageZoomHelper;

import java.util.ArrayList;
import java.util.List;

class MediaDetailAdapter<T> extends RecyclerView.Adapter<MediaDetailAdapter<T>.ViewHolder> {

    private List<T> dataList;
    private OnAdapterActionListener<T> mOnAdapterActionListener;

    MediaDetailAdapter(OnAdapterActionListener<T> onAdapterActionListener) {
        this.mOnAdapterActionListener = onAdapterActionListener;
        dataList = new ArrayList<>();
    }

    public void setData(@NonNull List<T> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_media, parent, false));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivMedia;
        private ImageView ivPlayVideo;

        ViewHolder(View itemView) {
            super(itemView);
            ivMedia = itemView.findViewById(R.id.iv_media);
            ivPlayVideo = itemView.findViewById(R.id.iv_play_video);
            // The row's ImageView is registered with ImageZoomHelper once, when the holder is
            // made, not on each bind.
            ImageZoomHelper.setViewZoomable(ivMedia);
            itemView.setOnClickListener(this);
        }

        void bind(T item) {
            // The tag is set before the type checks, so onClick reads the item last bound to this
            // holder.
            ivPlayVideo.setTag(item);
            if (item instanceof Image) {
                ivPlayVideo.setVisibility(View.GONE);
                // Transition names exist only from API 21. The name is built from the image id, so
                // an image with id 42 gets "t42". Names are unique in the list only when the ids
                // are.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ivMedia.setTransitionName("t" + ((Image)item).getId());
                // DiskCacheStrategy.NONE keeps these images out of Glide's disk cache. A row whose
                // image has left the memory cache loads its URL again.
                Glide.with(ivMedia.getContext()).load(((Image) item).getImageUrl())
                        .apply(new RequestOptions()
                                .error(R.drawable.bg_blank_image)
                                .placeholder(R.drawable.bg_blank_image).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(ivMedia);
            } else if (item instanceof Video) {
                ivPlayVideo.setVisibility(View.VISIBLE);
                // A recycled image row must not keep that image's transition name.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ivMedia.setTransitionName(null);
                Video video = (Video) item;
                String videoThumbnailUrl = video.getVideoThumbnailUrl();
                // When the video has no thumbnail URL, the video URL itself is passed to Glide
                // instead.
                String mediaUrl = videoThumbnailUrl == null ? video.getVideoUrl() : videoThumbnailUrl;
                Glide.with(ivMedia.getContext()).load(mediaUrl)
                        .apply(new RequestOptions()
                                .error(R.drawable.bg_blank_image)
                                .placeholder(R.drawable.bg_blank_image).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(ivMedia);
            }
        }

        @Override
        public void onClick(View view) {
            // This cast is unchecked. The tag was set in bind from an element of the list of T.
            T item = (T) ivPlayVideo.getTag();
            mOnAdapterActionListener.onClickItem(ivMedia, item);
        }
    }


    /**
     * The interface is generic like the adapter, so the listener receives items typed as the
     * adapter's T.
     */
    interface OnAdapterActionListener<T> {
        void onClickItem(ImageView ivMedia, T item);
    }
}
