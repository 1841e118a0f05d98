/*
 * Guest list screen with a search box. onViewCreated builds the list, an adapter that reports back
 * to this fragment, and a text watcher. onActivityCreated fetches the signed-in user's guests with
 * Retrofit and fills the adapter on success. Each text change runs the adapter's Filter and shows
 * the cancel button only while there is text. Cancel clears the box, and through the watcher that
 * restores the full list and hides the button again.
 */
package com.mellator.popinapp.ui.home.guestlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.data.model.FetchGuestListResponse;
import com.mellator.popinapp.data.model.Guest;
import com.mellator.popinapp.data.remote.ApiClient;
import com.mellator.popinapp.data.remote.ApiEndPoint;
import com.mellator.popinapp.util.ActivityHelper;
import com.mellator.popinapp.util.ErrorHandler;
import com.mellator.popinapp.util.FragmentHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuestListFragment extends Fragment implements GuestListAdapter.OnAdapterActionListener,
        Callback<FetchGuestListResponse>, View.OnClickListener {

    /**
     * Created in onViewCreated; both the Retrofit callback and the text watcher depend on it.
     */
    private GuestListAdapter guestListAdapter;
    private EditText edtSearch;
    private ImageButton ibCancelSearch;
    private ImageView ivSearchBg;
    private LottieAnimationView animLoader;

    public GuestListFragment() {
    }

    public static GuestListFragment newInstance() {
        return new GuestListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guest_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentHelper.setToolBar(this, getString(R.string.title_guest_list), false);
        ivSearchBg = view.findViewById(R.id.iv_search_bg);
        edtSearch = view.findViewById(R.id.edt_search);
        ibCancelSearch = view.findViewById(R.id.ib_cancel);
        animLoader = view.findViewById(R.id.anim_loader);
        RecyclerView recyclerView = view.findViewById(R.id.rv_guest_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        guestListAdapter = new GuestListAdapter(this);
        recyclerView.setAdapter(guestListAdapter);
        // One click handler serves the fragment, and onClick tells views apart by id.
        ibCancelSearch.setOnClickListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering finishes on a worker thread and publishes later, so the list updates
                // after this method returns.
                guestListAdapter.getFilter().filter(s);
                // Also runs after the cancel button clears the text, which is how that button gets
                // hidden again.
                if (s.length() > 0) {
                    ibCancelSearch.setVisibility(View.VISIBLE);
                } else {
                    ibCancelSearch.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every path through the callbacks calls hideLoading, matching this call.
        showLoading();
        // The request is keyed by the SessionManager user id; the adapter already exists, because
        // onViewCreated precedes onActivityCreated.
        ApiClient.getClient().create(ApiEndPoint.class).fetchGuestList(SessionManager.getInstance().getUserId())
                .enqueue(this);
    }

    @Override
    public void onClickGuest(boolean isChecked, Guest guest) {

    }

    @Override
    public void onResponse(Call<FetchGuestListResponse> call, Response<FetchGuestListResponse> response) {
        hideLoading();
        // A non-null list, even an empty one, replaces the data. On error the current rows are
        // left as they are and only a message is shown.
        if (response.isSuccessful() && response.body().getGuestList() != null) {
            guestListAdapter.setData(response.body().getGuestList());
        } else {
            ActivityHelper.showSnackBar(getActivity(), "Some error occurred, Please try again", R.color.colorWhite);
        }
    }

    @Override
    public void onFailure(Call<FetchGuestListResponse> call, Throwable t) {
        hideLoading();
        // ErrorHandler gets the throwable and this screen's fallback text.
        ErrorHandler.handle(getActivity(), t, "No guest found");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_cancel) {
            // Setting empty text triggers afterTextChanged, which filters with an empty query to
            // restore every guest and hides this button.
            edtSearch.setText("");
        }
    }

    private void showLoading() {
        animLoader.setVisibility(View.VISIBLE);
        animLoader.playAnimation();
    }

    private void hideLoading() {
        animLoader.pauseAnimation();
        animLoader.setVisibility(View.GONE);
    }
}
