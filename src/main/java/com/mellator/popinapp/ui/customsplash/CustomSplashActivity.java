/*
 * Shows the splash image whose URL SessionManager holds and waits for the enter button. Pressing
 * it opens HomeActivity and closes this screen. Glide fetches the image, and SessionManager is
 * read only once, in onCreate.
 */
package com.mellator.popinapp.ui.customsplash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.ui.home.HomeActivity;

/**
 * Activity class to display the user's custom splash image until enter is pressed.
 */

public class CustomSplashActivity extends AppCompatActivity implements View.OnClickListener {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, CustomSplashActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_splash);

        ImageView view = findViewById(R.id.iv_splash_bg);
        // Glide.with(this) ties the request to this activity's lifecycle, so the load is dropped
        // when the activity is destroyed.
        Glide.with(this).load(SessionManager.getInstance().getUsersSplashImageUrl()).into(view);
        findViewById(R.id.btn_enter).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the enter button is handled; clicks from any other view fall through the switch and
        // do nothing.
        switch (view.getId()) {
            case R.id.btn_enter:
                onEnterClick();
                break;
        }
    }

    private void onEnterClick() {
        startActivity(HomeActivity.getStartIntent(this));
        // Finishing removes the splash from the task, so pressing back in HomeActivity does not
        // return to it.
        finish();
    }
}
