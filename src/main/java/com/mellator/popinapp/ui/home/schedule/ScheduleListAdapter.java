/*
 * Adapts a list of strings to a RecyclerView that has header rows and event rows, and answers
 * HeaderItemDecoration's header queries. isHeader decides from the position alone.
 * getItemViewType, onBindViewHolder and getHeaderPositionForItem all rely on it, so their answers
 * agree with each other but not with the list's contents. setData replaces the whole list and
 * redraws every row.
 */
package com.mellator.popinapp.ui.home.schedule;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellator.popinapp.R;
import com.mellator.popinapp.ui.widget.stickyrecyclerview.HeaderItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ViewHolder> implements HeaderItemDecoration.StickyHeaderInterface{

    /**
     * The adapter owns this list, and setData copies into it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<String> dataList;

    public ScheduleListAdapter() {
        dataList = new ArrayList<>();
    }

    public void setData(@NonNull List<String> dataList) {
        // TODO: use diff utils to notify diff change
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks header rows and type 0 marks event rows, and onCreateViewHolder uses this
        // mapping to choose the layout.
        if (isHeader(position)){
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 inflates the header layout.
        if (viewType == 0){
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_item_schedule, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_item_schedule_header, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header rows get no bind call, so their views stay as inflated.
        if (!isHeader(position)){
            holder.bind(dataList.get(position));
        }
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks back from the item to the nearest header at or before it. For example, item 4
        // steps 4 → 3 → 2 and returns 2. The clamp keeps the result at 0 instead of going
        // negative, and because 0 is itself a header the loop always ends there at the latest.
        while (!isHeader(itemPosition)){
            itemPosition--;
            if (itemPosition < 0){
                itemPosition = 0;
                break;
            }
        }
        return itemPosition;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {

    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // Every header uses the same layout, whatever its position.
        return R.layout.rv_item_schedule_header;
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // TODO: check if header
        if (itemPosition == 0 || itemPosition == 2 || itemPosition == 5 || itemPosition == 8
                || itemPosition == 11 || itemPosition == 13){
            return true;
        }
        return false;
    }

    /* ======================= ADAPTER ACTION LISTENER  =============================*/
    interface OnAdapterActionListener{
        void onClickItem(String event);
    }

    /* ======================= VIEW HOLDER  =============================*/
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView ivEventBg;
        private TextView txtEventName;

        public ViewHolder(View itemView) {
            super(itemView);
            // TODO: view id
        }

        public void bind(String event) {
        }

        @Override
        public void onClick(View v) {
        }
    }
}
