/*
 * Displays family members in a RecyclerView, one row per member with name and relation, and
 * reports a tapped row's member to a listener given at construction. The owner replaces the whole
 * list through setData, which copies the entries into an internal list and redraws every row. Each
 * ViewHolder stores its bound member as a tag on the name view, so a click can recover the member
 * without asking the adapter for a position.
 */
package com.mellator.popinapp.ui.home.myfamily;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellator.popinapp.R;
import com.mellator.popinapp.data.model.FamilyMember;

import java.util.ArrayList;
import java.util.List;

public class FamilyMembersAdapter extends RecyclerView.Adapter<FamilyMembersAdapter.ViewHolder> {

    interface OnAdapterActionListener {
        void onClickItem(FamilyMember familyMember);
    }

    /**
     * Owned by the adapter and only ever cleared and refilled, so later changes to the list passed
     * to setData do not change what is shown.
     */
    private List<FamilyMember> dataList;
    private OnAdapterActionListener mOnAdapterActionListener;

    public FamilyMembersAdapter(OnAdapterActionListener onAdapterActionListener) {
        mOnAdapterActionListener = onAdapterActionListener;
        dataList = new ArrayList<>();
    }

    /**
     * Clears before copying, so a repeated call replaces rows rather than appending them; an empty
     * list shows no rows.
     */
    public void setData(@NonNull List<FamilyMember> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_family_member,
                parent, false));
    }

    @Override
    public void onBindViewHolder(FamilyMembersAdapter.ViewHolder holder, int position) {
        holder.bind(dataList.get(position));

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtMemberName;
        private TextView txtRelation;

        public ViewHolder(View itemView) {
            super(itemView);
            txtMemberName = itemView.findViewById(R.id.txt_member_name);
            txtRelation = itemView.findViewById(R.id.txt_relation);
            // Registered once when the holder is created; because holders are recycled, onClick
            // reads the current member from the tag instead of capturing one here.
            itemView.setOnClickListener(this);
        }

        public void bind(FamilyMember familyMember) {
            // The tag is overwritten on every bind, so a click always reports the member this
            // recycled holder was last bound to.
            txtMemberName.setTag(familyMember);
            txtMemberName.setText(familyMember.getName());
            txtRelation.setText(familyMember.getRelation());
        }

        @Override
        public void onClick(View v) {
            FamilyMember familyMember = (FamilyMember) txtMemberName.getTag();
            mOnAdapterActionListener.onClickItem(familyMember);
        }
    }
}
