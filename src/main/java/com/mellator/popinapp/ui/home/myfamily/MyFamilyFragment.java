/*
 * Shows the signed-in user's family members in a list beneath a family picture, and opens the
 * phone dialer with a member's number when that row is tapped. onViewCreated builds the list and
 * creates the adapter. onActivityCreated then requests the members, so the adapter already exists
 * when the asynchronous Retrofit reply arrives in onResponse or onFailure. A successful reply with
 * a non-null member list replaces the adapter's rows. Any other reply shows a snackbar, and a
 * network failure is passed to ErrorHandler.
 */
package com.mellator.popinapp.ui.home.myfamily;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.data.model.FamilyMember;
import com.mellator.popinapp.data.model.FetchFamilyResponse;
import com.mellator.popinapp.data.remote.ApiClient;
import com.mellator.popinapp.data.remote.ApiEndPoint;
import com.mellator.popinapp.util.ActivityHelper;
import com.mellator.popinapp.util.ErrorHandler;
import com.mellator.popinapp.util.FragmentHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFamilyFragment extends Fragment implements FamilyMembersAdapter.OnAdapterActionListener,
        Callback<FetchFamilyResponse> {

    private FamilyMembersAdapter familyMembersAdapter;

    public static MyFamilyFragment newInstance() {
        return new MyFamilyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_family, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentHelper.setToolBar(this, getString(R.string.title_my_family), true);

        RecyclerView rvFamilyMembers = view.findViewById(R.id.rv_contact_us);
        rvFamilyMembers.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment passes itself as the listener, so row taps arrive in onClickItem below.
        familyMembersAdapter = new FamilyMembersAdapter(this);
        rvFamilyMembers.setAdapter(familyMembersAdapter);
        // Stops the list from dispatching nested scroll events to an enclosing scrolling parent.
        ViewCompat.setNestedScrollingEnabled(rvFamilyMembers, false);

        ImageView ivFamilyPic = view.findViewById(R.id.iv_family_pic);
        // The same blank drawable is used while loading and on error, so the picture area is never
        // left empty; the URL is read from the session.
        Glide.with(ivFamilyPic)
                .load(SessionManager.getInstance().getUsersSplashImageUrl())
                .apply(new RequestOptions()
                        .error(R.drawable.bg_blank_image)
                        .placeholder(R.drawable.bg_blank_image))
                .into(ivFamilyPic);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests members for the session's user id; the fragment is the callback, so the result
        // comes back to onResponse or onFailure.
        ApiClient.getClient().create(ApiEndPoint.class).fetchFamilyMembers(SessionManager
                .getInstance().getUserId()).enqueue(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's Up arrow behaves like the back button; other items return false so
            // they stay unhandled here.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onClickItem(FamilyMember familyMember) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // Builds a tel: URI, for example a phone number 5551234 becomes "tel:5551234"; ACTION_DIAL
        // opens the dialer with the number filled in but does not place the call.
        intent.setData(Uri.parse(String.format("tel:%s", familyMember.getPhoneNo())));
        startActivity(intent);
    }

    @Override
    public void onResponse(Call<FetchFamilyResponse> call, Response<FetchFamilyResponse> response) {
        // A non-successful status and a missing member list both lead to the same generic
        // snackbar.
        if (response.isSuccessful() && response.body().getFamilyMembers() != null) {
            familyMembersAdapter.setData(response.body().getFamilyMembers());
        } else {
            ActivityHelper.showSnackBar(getActivity(), "Some error occurred, Please try again", R.color.colorWhite);
        }
    }

    @Override
    public void onFailure(Call<FetchFamilyResponse> call, Throwable e) {
        ErrorHandler.handle(getActivity(), e, "No members found");
    }
}
