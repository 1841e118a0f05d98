/*
 * Shows guests with a name and a checkbox, filtered by a case-insensitive substring of the name.
 * guestList holds everything from setData, while filteredGuests is what the rows display. The
 * Filter builds a target list off the UI thread, and publishResults passes it to animateTo.
 * animateTo turns filteredGuests into that list in three passes (removals, additions, then moves),
 * firing one notifyItem call per change so RecyclerView animates instead of redrawing. Checkbox
 * changes reach the listener with the guest stored in the checkbox's tag.
 */
package com.mellator.popinapp.ui.home.guestlist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mellator.popinapp.R;
import com.mellator.popinapp.data.model.Guest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GuestListAdapter extends RecyclerView.Adapter<GuestListAdapter.ViewHolder> implements Filterable {

    /**
     * Full data set, and the source every filter query searches.
     */
    private List<Guest> guestList;
    /**
     * The list the rows are drawn from; getItemCount and onBindViewHolder both use it.
     */
    private List<Guest> filteredGuests;
    /**
     * Guests whose checkbox is ticked, so a recycled row shows its own guest's state.
     */
    private Set<Guest> checkedGuests = new HashSet<>();
    private OnAdapterActionListener mOnAdapterActionListener;

    public GuestListAdapter(OnAdapterActionListener mOnAdapterActionListener) {
        this.mOnAdapterActionListener = mOnAdapterActionListener;
        guestList = new ArrayList<>();
        filteredGuests = new ArrayList<>();
    }

    /**
     * Resets both lists to the new data, so any active query is dropped until the filter runs
     * again.
     */
    public void setData(@NonNull List<Guest> guestList) {
        this.guestList.clear();
        this.guestList.addAll(guestList);

        this.filteredGuests.clear();
        this.filteredGuests.addAll(guestList);

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_guest_list,
                        parent,
                        false));
    }

    @Override
    public int getItemCount() {
        return filteredGuests.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(filteredGuests.get(position));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Guest> filteredResults = null;
                // An empty query returns guestList itself, so animateTo restores every guest.
                if (constraint.length() == 0) {
                    filteredResults = guestList;
                } else {
                    // The query and each name are both lowered with the default locale, making the
                    // match case-insensitive.
                    filteredResults = getFilteredResults(constraint.toString().toLowerCase());
                }
                FilterResults results = new FilterResults();
                results.values = filteredResults;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the UI thread, which is where RecyclerView notifications
                // must happen.
                animateTo((List<Guest>) results.values);
            }
        };
    }


    /**
     * Linear scan that keeps guestList order; for example, the query "an" keeps "Dan" and "Anna"
     * and drops "Bob".
     */
    private List<Guest> getFilteredResults(String constraint) {
        List<Guest> results = new ArrayList<>();
        for (Guest item : guestList) {
            if (item.getGuestName().toLowerCase().contains(constraint)) {
                results.add(item);
            }
        }
        return results;
    }

    /**
     * Each of the three helpers changes filteredGuests first and then notifies the same position,
     * so the adapter and RecyclerView agree on item counts.
     */
    public Guest removeItem(int position) {
        final Guest item = filteredGuests.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    public void addItem(int position, Guest item) {
        filteredGuests.add(position, item);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final Guest item = filteredGuests.remove(fromPosition);
        filteredGuests.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * The order matters. Example: showing [A,B,C] with target [C,A], removals drop B to leave
     * [A,C], additions find nothing missing, and moves take A from index 0 to 1, giving [C,A].
     */
    public void animateTo(List<Guest> items) {
        applyAndAnimateRemovals(items);
        applyAndAnimateAdditions(items);
        applyAndAnimateMovedItems(items);
    }

    private void applyAndAnimateRemovals(List<Guest> newItems) {
        // Walks backwards so each removal shifts only indexes already visited.
        for (int i = filteredGuests.size() - 1; i >= 0; i--) {
            final Guest item = filteredGuests.get(i);
            if (!newItems.contains(item)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Guest> newItems) {
        // Walks forwards: after removals every shown item is in newItems, so when index i is
        // reached the list holds at least i items and add(i) is always in range.
        for (int i = 0, count = newItems.size(); i < count; i++) {
            final Guest item = newItems.get(i);
            if (!filteredGuests.contains(item)) {
                addItem(i, item);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Guest> newItems) {
        // Membership and position are found with equals and indexOf, so Guest equality decides
        // what counts as the same row.
        for (int toPosition = newItems.size() - 1; toPosition >= 0; toPosition--) {
            final Guest item = newItems.get(toPosition);
            final int fromPosition = filteredGuests.indexOf(item);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private TextView txtGuestName;
        private CheckBox cbGuest;

        public ViewHolder(View itemView) {
            super(itemView);
            txtGuestName = itemView.findViewById(R.id.txt_guest_name);
            cbGuest = itemView.findViewById(R.id.rb_guest_list);
            // The listener belongs to the holder; which guest it reports depends on the tag set by
            // the latest bind.
            cbGuest.setOnCheckedChangeListener(this);
        }

        public void bind(Guest item) {
            // The listener is off while the row takes its guest's state, so that is not reported
            // as a change.
            cbGuest.setOnCheckedChangeListener(null);
            cbGuest.setChecked(checkedGuests.contains(item));
            cbGuest.setOnCheckedChangeListener(this);
            cbGuest.setTag(item);
            txtGuestName.setText(item.getGuestName());
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The guest comes from the tag written by bind, so a recycled row reports the guest it
            // currently shows.
            Guest item = (Guest) cbGuest.getTag();
            if (isChecked) {
                checkedGuests.add(item);
            } else {
                checkedGuests.remove(item);
            }
            mOnAdapterActionListener.onClickGuest(isChecked, item);
        }
    }

    interface OnAdapterActionListener {
        void onClickGuest(boolean isChecked, Guest guest);
    }
}
