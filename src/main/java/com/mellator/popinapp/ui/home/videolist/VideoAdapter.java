/*
 * Shows Video items as rows with a name, a date text and a thumbnail, and passes taps to the
 * listener. A tap on the download button goes to onDownloadClick; a tap anywhere else on the row
 * goes to onClickItem. setData copies the items into the adapter's own list and redraws every row.
 * Each bind stores the Video as the tag of the name view, and onClick reads it back from there.
 */
package com.mellator.popinapp.ui.home.videolist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.model.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    /* ======================= ADAPTER ACTION LISTENER  =============================*/
    interface OnAdapterActionListener{
        void onClickItem(Video video);
        void onDownloadClick(Video video);
    }
    /**
     * Receives every tap, so it must be non-null from construction on.
     */
    private OnAdapterActionListener mOnAdapterActionListener;

    private List<Video> dataList;

    public VideoAdapter(OnAdapterActionListener onAdapterActionListener) {
        this.mOnAdapterActionListener = onAdapterActionListener;
        dataList = new ArrayList<>();
    }

    /**
     * Copies into the owned list instead of keeping the caller's list, so an empty list clears the
     * rows.
     */
    public void setData(@NonNull List<Video> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_video, parent, false));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    /* ======================= VIEW HOLDER  =============================*/
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView ivVideoThumbnail;
        private TextView txtVideoName;
        private TextView txtDateTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ivVideoThumbnail = itemView.findViewById(R.id.iv_video_thumbnail);
            txtVideoName = itemView.findViewById(R.id.txt_video_name);
            txtDateTime = itemView.findViewById(R.id.txt_date_time);
            // The row and its download button share this holder as listener, and onClick tells
            // them apart by view id.
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.btn_download).setOnClickListener(this);
        }

        public void bind(Video video) {
            txtVideoName.setText(video.getVideoName());
            txtDateTime.setText(video.getCreatedDate());
            String videoThumbnailUrl = video.getVideoThumbnailUrl();
            // When a video has no thumbnail URL, the video's own URL is passed to Glide instead.
            // The blank image covers both loading and failure.
            if (videoThumbnailUrl == null){
                videoThumbnailUrl = video.getVideoUrl();
            }
            Glide.with(ivVideoThumbnail.getContext())
                    .load(videoThumbnailUrl)
                    .apply(new RequestOptions()
                            .error(R.drawable.bg_blank_image)
                            .placeholder(R.drawable.bg_blank_image)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(ivVideoThumbnail);
            txtVideoName.setTag(video);
        }

        /**
         * Splits the text at the first space onto two lines. For example, "ab cd ef" becomes "ab",
         * a line break, then "cd ef", because the rest is taken by substring from just after the
         * first part. Null gives an empty string, and text without a space comes back unchanged.
         */
        private String formatDateTime(@Nullable String dateTime) {
            if (dateTime == null){
                return "";
            }
            String[] strings = dateTime.split(" ");
            if (strings.length > 1){
                return strings[0] + "\n" + dateTime.substring(strings[0].length() + 1);
            }
            return dateTime;
        }

        @Override
        public void onClick(View v) {
            // The Video comes from the name's tag set in bind.
            Video video = (Video) txtVideoName.getTag();
            // The download button's id selects onDownloadClick; any other view, which here is the
            // row itself, falls through to onClickItem.
            switch (v.getId()){
                case R.id.btn_download:
                    mOnAdapterActionListener.onDownloadClick(video);
                    break;
                default:
                    mOnAdapterActionListener.onClickItem(video);
            }
        }
    }
}
