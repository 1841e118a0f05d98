/*
 * Lists the current user's invitations. It sets up the RecyclerView and InvitationAdapter, asks
 * the API for the user's invitations through Retrofit, and passes the list to the adapter when the
 * call returns. The fragment serves as both the adapter's tap listener and the Retrofit callback.
 * As tap listener it opens InvitationDetailFragment for the tapped item, and as callback it gets
 * results in onResponse or onFailure. Errors show a message and the empty view.
 */
package com.mellator.popinapp.ui.home.invitation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.data.model.FetchInvitationResponse;
import com.mellator.popinapp.data.model.Invitation;
import com.mellator.popinapp.data.remote.ApiClient;
import com.mellator.popinapp.data.remote.ApiEndPoint;
import com.mellator.popinapp.ui.home.invitedetail.InvitationDetailFragment;
import com.mellator.popinapp.util.ActivityHelper;
import com.mellator.popinapp.util.EmptyViewHandler;
import com.mellator.popinapp.util.ErrorHandler;
import com.mellator.popinapp.util.FragmentHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitationListFragment extends Fragment implements InvitationAdapter.OnAdapterActionListener, Callback<FetchInvitationResponse> {

    private InvitationAdapter invitationAdapter;

    public InvitationListFragment() {
        // Required empty public constructor
    }

    public static InvitationListFragment newInstance() {
        return new InvitationListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invitation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentHelper.setToolBar(this, "Invites", false);
        RecyclerView rvInvitation = view.findViewById(R.id.rv_invitation);
        rvInvitation.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must exist before a response can arrive. It is created here, and the request
        // is sent only in onActivityCreated, which runs after this method.
        invitationAdapter = new InvitationAdapter(this);
        rvInvitation.setAdapter(invitationAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchInvitations();
    }

    private void fetchInvitations() {
        // enqueue runs the call in the background. On Android, Retrofit delivers the result to
        // onResponse or onFailure on the main thread, so those methods may touch views directly.
        ApiClient.getClient().create(ApiEndPoint.class)
                .fetchInvitations(SessionManager.getInstance().getUserId())
                .enqueue(this);
    }

    @Override
    public void onClickItem(Invitation invitation) {
        // The tapped invitation goes to the detail fragment, which keeps it across recreation
        // itself.
        FragmentHelper.addFragment(InvitationDetailFragment.newInstance(invitation), getFragmentManager(), R.id.content, null);
    }

    @Override
    public void onResponse(Call<FetchInvitationResponse> call, Response<FetchInvitationResponse> response) {
        // A non-2xx status, or a body with no invitations list, counts as an error. A successful
        // but empty list goes to the adapter and shows no rows, without the empty view.
        if (response.isSuccessful() && response.body().getInvitations() != null) {
            invitationAdapter.setData(response.body().getInvitations());
        } else {
            ActivityHelper.showSnackBar(getActivity(), "Some error occurred, Please try again", R.color.colorWhite);
            showEmptyView();
        }
    }

    private void showEmptyView() {
        EmptyViewHandler.showEmptyView(getView(), 0, "No invitations available", null);
    }

    @Override
    public void onFailure(Call<FetchInvitationResponse> call, Throwable t) {
        // Network and parsing failures go to ErrorHandler, with the same text the empty view
        // shows.
        ErrorHandler.handle(getActivity(), t, "No invitations available");
        showEmptyView();
    }
}
