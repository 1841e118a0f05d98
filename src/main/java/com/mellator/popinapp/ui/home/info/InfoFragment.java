/*
 * Builds the info screen with three buttons and routes their taps. The family and support buttons
 * push their screens into the activity's R.id.content container through FragmentHelper. The logout
 * button opens a confirmation dialog first. The fragment itself is the click listener for all
 * three buttons, wired in onCreateView, and onClick tells them apart by the tapped view's id.
 * Confirming logout clears the session through SessionManager, opens LoginActivity and finishes
 * the hosting activity.
 */
package com.mellator.popinapp.ui.home.info;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.ui.home.myfamily.MyFamilyFragment;
import com.mellator.popinapp.ui.home.support.SupportFragment;
import com.mellator.popinapp.ui.login.LoginActivity;
import com.mellator.popinapp.util.FragmentHelper;

public class InfoFragment extends Fragment implements View.OnClickListener {


    public InfoFragment() {
        // Required empty public constructor
    }

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        // One listener serves all three buttons, and onClick matches them by view id, so a new
        // button needs both a line here and a case there.
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        view.findViewById(R.id.btn_my_family).setOnClickListener(this);
        view.findViewById(R.id.btn_support).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentHelper.setToolBar(this, "Contact Us", false);
        ImageView ivInfoBackground = view.findViewById(R.id.iv_info_background);
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request is paused
        // when the fragment stops and cleared when it is destroyed.
        Glide.with(this).load(R.drawable.bride2).into(ivInfoBackground);
    }

    @Override
    public void onClick(View view) {
        // A tap on a view whose id has no case is ignored.
        switch (view.getId()) {
            case R.id.btn_logout: {
                onLogoutButtonClick();
                break;
            }
            case R.id.btn_support: {
                onSupportButtonClick();
                break;
            }
            case R.id.btn_my_family: {
                onMyFamilyButtonClick();
                break;
            }
        }
    }

    private void onMyFamilyButtonClick() {

        FragmentHelper.addFragment(MyFamilyFragment.newInstance(), getFragmentManager(), R.id.content, null);
    }

    private void onSupportButtonClick() {
        FragmentHelper.addFragment(SupportFragment.newInstance(), getFragmentManager(), R.id.content, null);
    }

    private void onLogoutButtonClick() {
        showLogoutConfirmationDialog();
    }


    private void showLogoutConfirmationDialog() {
        // Nothing happens unless the positive button is pressed. The dialog is cancelable, so a
        // back press or an outside tap just closes it.
        new AlertDialog.Builder(getContext())
                .setTitle("Log out from the application?")
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                })
                .setPositiveButton("LOG OUT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The session is cleared before the login screen starts. Finishing the
                        // host activity removes the home screen from the back stack, so pressing
                        // Back on the login screen does not return to it.
                        SessionManager.getInstance().logoutUser();
                        startActivity(LoginActivity.getStartIntent(getContext()));
                        getActivity().finish();
                    }
                })
                .show();
    }

    private void onClickContactUs() {
        FragmentHelper.addFragment(MyFamilyFragment.newInstance(), getFragmentManager(), R.id.content, null);
    }

}
