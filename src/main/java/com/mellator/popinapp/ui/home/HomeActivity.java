/*
 * Hosts the tab screens in R.id.content, switched by a bottom navigation bar. Each tab selection
 * first calls FragmentHelper.popAllFragment with the four fragment class names, then adds a fresh
 * fragment for the chosen tab. On a first launch the event fragment is added directly. Back
 * finishes the activity when a single back-stack entry is left. Every touch passes through
 * ImageZoomHelper before normal dispatch.
 */
package com.mellator.popinapp.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.mellator.popinapp.R;
import com.mellator.popinapp.ui.home.event.EventFragment;
import com.mellator.popinapp.ui.home.guestlist.GuestListFragment;
import com.mellator.popinapp.ui.home.info.InfoFragment;
import com.mellator.popinapp.ui.home.invitation.InvitationListFragment;
import com.mellator.popinapp.util.BottomNavigationViewHelper;
import com.mellator.popinapp.util.FragmentHelper;
import com.ralnebex.imagezoom.ImageZoomHelper;

/**
 * Activity class holding all the fragments with bottom nav bar.
 */

public class HomeActivity extends AppCompatActivity {

    private static final String TAG = "HomeActivity";
    /**
     * Runs on every item selection, including a tap on the tab already shown, so each tap rebuilds
     * that tab's fragment.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            FragmentHelper.popAllFragment(EventFragment.class.getSimpleName(), getSupportFragmentManager());
            FragmentHelper.popAllFragment(InfoFragment.class.getSimpleName(), getSupportFragmentManager());
            FragmentHelper.popAllFragment(GuestListFragment.class.getSimpleName(), getSupportFragmentManager());
            FragmentHelper.popAllFragment(InvitationListFragment.class.getSimpleName(), getSupportFragmentManager());

            // Returning true shows the item as selected in the bar; an id not matched here returns
            // false and leaves the selection as it was.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    onClickHome();
                    return true;
                case R.id.navigation_invitees:
                    onClickInvitees();
                    return true;
                case R.id.navigation_info:
                    onClickInfo();
                    return true;
            }

            return false;
        }
    };

    /**
     * Set in onCreate, which runs before any touch arrives; dispatchTouchEvent needs it non-null.
     */
    private ImageZoomHelper imageZoomHelper;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        BottomNavigationViewHelper.disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        imageZoomHelper = new ImageZoomHelper(this);

        // A rebuilt activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            // Called directly rather than through the listener, so no pops run before the first
            // fragment is added.
            onClickHome();
        }
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Log.d(TAG, "onBackPressed: count: " + count);

        // With one entry left, the activity finishes instead of popping that entry, which would
        // leave the content area without the fragment it added. For example, after launch the
        // count is 1, so back closes the screen.
        if (count == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ImageZoomHelper sees each touch first; when it returns true the event is consumed and
        // normal view dispatch is skipped.
        return imageZoomHelper.onDispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    private void onClickHome() {
        FragmentHelper.addFragment(EventFragment.newInstance(), getSupportFragmentManager(), R.id.content, null);
    }

    private void onClickInvitees() {
        FragmentHelper.addFragment(InvitationListFragment.newInstance(), getSupportFragmentManager(), R.id.content, null);
    }

    private void onClickGuestList() {
        FragmentHelper.addFragment(GuestListFragment.newInstance(), getSupportFragmentManager(), R.id.content, null);
    }

    private void onClickInfo() {
        FragmentHelper.addFragment(InfoFragment.newInstance(), getSupportFragmentManager(), R.id.content, null);
    }
}
