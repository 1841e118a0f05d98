/*
 * Shows events in a RecyclerView, one row per event with its name and a background image loaded by
 * Glide, and passes row taps to the listener given at construction. The adapter owns one list,
 * which setData replaces in full before redrawing. Each ViewHolder stores the bound Event as a tag
 * on its title view, so a click hands back the row's current item without looking up its adapter
 * position.
 */
package com.mellator.popinapp.ui.home.event;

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
import com.mellator.popinapp.data.model.Event;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    /**
     * Owned by the adapter: setData copies elements into it rather than keeping the caller's list,
     * so later changes to that list do not reach the rows until setData is called again.
     */
    private List<Event> eventList;
    private OnAdapterActionListener mOnAdapterActionListener;

    public EventAdapter(OnAdapterActionListener mOnAdapterActionListener) {
        this.mOnAdapterActionListener = mOnAdapterActionListener;
        eventList = new ArrayList<>();
    }

    /**
     * Clears, refills and redraws every row; passing an empty list leaves zero rows.
     */
    public void setData(@NonNull List<Event> eventList) {
        this.eventList.clear();
        this.eventList.addAll(eventList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_event,
                        parent,
                        false));
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(eventList.get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtEventName;
        private ImageView ivEventBg;

        public ViewHolder(View itemView) {
            super(itemView);
            txtEventName = itemView.findViewById(R.id.txt_event_title);
            ivEventBg = itemView.findViewById(R.id.iv_event_bg);
            // The whole row view takes the click, not only the title.
            itemView.setOnClickListener(this);
        }

        public void bind(Event item) {
            txtEventName.setText(item.getEventName());
            // bg_blank_image is shown while the image loads and stays if the load fails.
            Glide.with(txtEventName.getContext()).load(item.getEventImageUrl())
                    .apply(new RequestOptions().error(R.drawable.bg_blank_image).placeholder(R.drawable.bg_blank_image)).into(ivEventBg);
            // The tag is rewritten on every bind, so after a row is recycled it always matches the
            // event now shown.
            txtEventName.setTag(item);
        }

        @Override
        public void onClick(View v) {
            // Reads the event saved by bind instead of indexing eventList.
            mOnAdapterActionListener.onClickItem((Event) txtEventName.getTag());
        }
    }

    interface OnAdapterActionListener {
        void onClickItem(Event event);
    }
}
