/*
 * Shows SubEvent items as rows with a name and an image loaded by Glide, and reports a tapped
 * row's SubEvent to the listener given at construction. setData copies the given items into the
 * adapter's own list and redraws all rows. Each bind stores the SubEvent as the tag of the row's
 * name view, and onClick reads it back from there, so a click always goes with the item currently
 * bound.
 */
package com.mellator.popinapp.ui.home.subevent;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.model.SubEvent;

import java.util.ArrayList;
import java.util.List;

public class SubEventAdapter extends RecyclerView.Adapter<SubEventAdapter.ViewHolder> {

    private List<SubEvent> dataList;
    private OnAdapterActionListener mOnAdapterActionListener;

    public SubEventAdapter(OnAdapterActionListener onAdapterActionListener) {
        this.mOnAdapterActionListener = onAdapterActionListener;
        // The adapter owns this list. setData copies into it, so later changes to the caller's
        // list do not show up here.
        dataList = new ArrayList<>();
    }

    public void setData(@NonNull List<SubEvent> dataList) {
        // TODO: use diff utils to notify diff change
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_sub_event, parent, false));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    /* ======================= ADAPTER ACTION LISTENER  =============================*/
    interface OnAdapterActionListener{
        void onClickItem(SubEvent subEvent);
    }

    /* ======================= VIEW HOLDER  =============================*/
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView ivEventBg;
        private TextView txtEventName;

        public ViewHolder(View itemView) {
            super(itemView);
            txtEventName = itemView.findViewById(R.id.txt_sub_event_name);
            ivEventBg = itemView.findViewById(R.id.iv_sub_event);
            // The whole row takes clicks, with this holder as the listener.
            itemView.setOnClickListener(this);
        }

        public void bind(SubEvent subEvent) {
            txtEventName.setText(subEvent.getSubEventName());
            // Glide loads into the image view with the blank image as placeholder, so that image
            // shows while loading and also when the load fails.
            Glide.with(txtEventName.getContext())
                    .load(subEvent.getSubEventImageUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.bg_blank_image)
                    .error(R.drawable.bg_blank_image))
                    .into(ivEventBg);
            // The tag is renewed on every bind, so a click on a recycled row reports the SubEvent
            // it shows now.
            txtEventName.setTag(subEvent);
        }

        @Override
        public void onClick(View v) {
            mOnAdapterActionListener.onClickItem((SubEvent) txtEventName.getTag());
        }
    }
}
