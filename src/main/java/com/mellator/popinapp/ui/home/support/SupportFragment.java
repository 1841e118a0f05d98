/*
 * Inflates the support layout, sets the toolbar title "Support" with a back arrow through
 * FragmentHelper, and turns a tap on that arrow into the activity's back press.
 */
package com.mellator.popinapp.ui.home.support;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mellator.popinapp.R;
import com.mellator.popinapp.util.FragmentHelper;

/**
 * Shows how to reach support, with a toolbar back arrow.
 */
public class SupportFragment extends Fragment {

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_support, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentHelper.setToolBar(this, "Support", true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; any other item returns false so the
        // activity or other fragments can still handle it.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return false;
    }
}
