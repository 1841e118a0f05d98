/*
 * Shows one invitation's cover, name, location, address and date. newInstance sets the invitation,
 * onSaveInstanceState writes it to the saved state, and onCreate reads it back when the system
 * recreates the fragment. This makes the invitation available before onViewCreated fills the
 * views. The toolbar's home item sends the user back through the activity's back handling.
 */
package com.mellator.popinapp.ui.home.invitedetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.model.Invitation;
import com.mellator.popinapp.util.FragmentHelper;

public class InvitationDetailFragment extends Fragment {

    /**
     * Key under which the invitation is stored in the saved-state Bundle. onCreate and
     * onSaveInstanceState must use the same key.
     */
    private static final String KEY_INVITATION = "invitation";
    private Invitation invitation;

    public InvitationDetailFragment() {
        // Required empty public constructor
    }

    public static InvitationDetailFragment newInstance(Invitation invitation) {
        InvitationDetailFragment fragment = new InvitationDetailFragment();
        // Held in a field and kept in the saved state, so a fragment rebuilt by the system gets
        // it back.
        fragment.invitation = invitation;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null Bundle means a fresh instance from newInstance, whose field is already set. The
        // field is therefore replaced only on recreation.
        if (savedInstanceState != null) {
            invitation = (Invitation) savedInstanceState.getSerializable(KEY_INVITATION);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable accepts only a Serializable, so Invitation must implement it, and the
        // whole object is written into the Bundle.
        outState.putSerializable(KEY_INVITATION, invitation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invitation_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentHelper.setToolBar(this, "Invite", true);
        ImageView ivInvitationCover = view.findViewById(R.id.iv_invitation_cover);
        TextView txtInvitationName = view.findViewById(R.id.txt_invitation_name);
        TextView txtLocation = view.findViewById(R.id.txt_location);
        TextView txtAddress = view.findViewById(R.id.txt_address);
        TextView txtDateTime = view.findViewById(R.id.txt_date_time);
        txtInvitationName.setText(invitation.getEventName());
        txtLocation.setText(invitation.getLocation());
        txtAddress.setText(invitation.getAddress());
        txtDateTime.setText(invitation.getEventDate());
        Glide.with(this).load(invitation.getImage()).into(ivInvitationCover);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
           getActivity().onBackPressed();
        }
        // Returns true for every item, so the menu event never passes on to other handlers. Only
        // the home item has an effect.
        return true;
    }
}
