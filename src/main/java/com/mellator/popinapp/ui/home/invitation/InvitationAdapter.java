/*
 * Shows invitations as a RecyclerView list, with a name, a date and a cover image on each row, and
 * reports row taps to a listener given at construction. The adapter keeps its own list, which
 * setData replaces in full. Each ViewHolder stores its bound Invitation as a tag, so a tap returns
 * the invitation the row shows now, even after the row has been recycled.
 */
package com.mellator.popinapp.ui.home.invitation;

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
import com.mellator.popinapp.data.model.Invitation;

import java.util.ArrayList;
import java.util.List;

public class InvitationAdapter extends RecyclerView.Adapter<InvitationAdapter.ViewHolder> {

    private List<Invitation> dataList;
    private OnAdapterActionListener mOnAdapterActionListener;

    public InvitationAdapter(OnAdapterActionListener onAdapterActionListener) {
        this.mOnAdapterActionListener = onAdapterActionListener;
        dataList = new ArrayList<>();
    }

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's list,
     * then redraws every row. Passing an empty list clears the view.
     */
    public void setData(@NonNull List<Invitation> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_invitation, parent, false));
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

        private ImageView ivEventBg;
        private TextView txtInvitationName;
        private TextView txtInvitationTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ivEventBg = itemView.findViewById(R.id.iv_invitation_cover);
            txtInvitationName = itemView.findViewById(R.id.txt_invitation_name);
            txtInvitationTime = itemView.findViewById(R.id.txt_invitation_time);
            itemView.setOnClickListener(this);
        }

        public void bind(Invitation invitation) {
            txtInvitationName.setText(invitation.getEventName());
            txtInvitationTime.setText(invitation.getEventDate());
            // The blank drawable shows while the cover loads and stays if the load fails. It also
            // replaces a recycled row's old cover at once.
            Glide.with(txtInvitationName.getContext()).load(invitation.getImage())
                    .apply(new RequestOptions()
                            .error(R.drawable.bg_blank_image)
                            .placeholder(R.drawable.bg_blank_image))
                    .into(ivEventBg);
            // The tag is overwritten on every bind, so onClick always reads the invitation now
            // bound to this holder.
            txtInvitationName.setTag(invitation);
        }

        @Override
        public void onClick(View view) {
            mOnAdapterActionListener.onClickItem((Invitation) txtInvitationName.getTag());
        }
    }


    /**
     * The interface is package-private, so only classes in this package, such as
     * InvitationListFragment, can implement it.
     */
    interface OnAdapterActionListener {
        void onClickItem(Invitation invitation);
    }
}
