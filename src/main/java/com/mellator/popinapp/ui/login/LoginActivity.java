/*
 * Logs a user in with a mobile number and OTP. The fields are checked for emptiness and sent to
 * the login endpoint, and this activity receives the result as the Retrofit callback. showLoading
 * locks the form and plays the loader while a request is in flight. Both callbacks call
 * hideLoading first, so the form is usable again whatever the outcome. On success, the first
 * returned user's id, name and splash image URL go to SessionManager, then CustomSplashActivity
 * starts and this activity finishes.
 */
package com.mellator.popinapp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.manager.SessionManager;
import com.mellator.popinapp.data.model.LoginResponse;
import com.mellator.popinapp.data.model.User;
import com.mellator.popinapp.data.remote.ApiClient;
import com.mellator.popinapp.data.remote.ApiEndPoint;
import com.mellator.popinapp.ui.customsplash.CustomSplashActivity;
import com.mellator.popinapp.util.ActivityHelper;
import com.mellator.popinapp.util.NetworkUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener and Retrofit callback. All three buttons route through onClick,
 * and both the login and demo paths report to the same onResponse/onFailure.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener,
        retrofit2.Callback<LoginResponse> {

    private EditText edtMobileNo, edtOtp;
    private Button btnSendOtp, btnLogin;
    private LottieAnimationView animLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtMobileNo = findViewById(R.id.edt_mobile_no);
        edtOtp = findViewById(R.id.edt_otp);

        btnSendOtp = findViewById(R.id.btn_send_otp);
        btnLogin = findViewById(R.id.btn_login);
        animLoader = findViewById(R.id.anim_loader);

        btnSendOtp.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        findViewById(R.id.btn_sign_up).setOnClickListener(this);

        ImageView ivLoginBg = findViewById(R.id.iv_login_bg);

        Glide.with(this)
                .load(R.drawable.bride2)
                .into(ivLoginBg);
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_otp:
                onClickSendOtp();
                break;
            case R.id.btn_login:
                onClickLogin();
                break;
            case R.id.btn_sign_up:
                onClickSignUp();
                break;
        }
    }

    // Sign up currently logs in with the demo account
    private void onClickSignUp() {
        // When the network check returns false, nothing else happens here, so no loader shows and
        // no request is sent.
        if (NetworkUtils.isNetworkConnectedWithErrorMsg(this)) {
            // showLoading runs before enqueue, so the buttons are already disabled and a second
            // tap cannot start a duplicate request.
            showLoading();
            ApiClient.getClient()
                    .create(ApiEndPoint.class)
                    .login("demo", "demo")
                    .enqueue(this);
        }
    }

    private void onClickLogin() {
        // Validation runs before the network check, so an empty field is reported even when
        // offline.
        if (validateFields()) {
            if (NetworkUtils.isNetworkConnectedWithErrorMsg(this)) {
                showLoading();
                // Values are trimmed here, as validateFields tests them.
                ApiClient.getClient()
                        .create(ApiEndPoint.class)
                        .login(edtMobileNo.getText().toString().trim(),
                                edtOtp.getText().toString().trim())
                        .enqueue(this);
            }
        }
    }


    /**
     * Stops at the first empty field, shows one snackbar for it and returns false. With both
     * fields empty, only the mobile-number message appears.
     */
    private boolean validateFields() {
        if (edtMobileNo.getText().toString().trim().isEmpty()) {
            ActivityHelper.showSnackBar(this, "Please enter mobile no.", R.color.colorWhite);
            return false;
        }
        if (edtOtp.getText().toString().trim().isEmpty()) {
            ActivityHelper.showSnackBar(this, "Please enter OTP", R.color.colorWhite);
            return false;
        }
        return true;
    }

    private void onClickSendOtp() {
        // Only shows a toast and sends no request; the OTP typed in is checked solely by the login
        // call.
        Toast.makeText(this, "OTP sent", Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        animLoader.setVisibility(View.VISIBLE);
        animLoader.playAnimation();
        // The button label is cleared while loading and restored from R.string.btn_login in
        // hideLoading.
        btnLogin.setText("");
        edtMobileNo.setEnabled(false);
        edtOtp.setEnabled(false);
        btnSendOtp.setEnabled(false);
        btnLogin.setEnabled(false);
    }

    public void hideLoading() {
        // Pausing and resetting progress to 0 leaves the animation at its start rather than
        // mid-frame for the next showLoading.
        animLoader.pauseAnimation();
        animLoader.setProgress(0);
        animLoader.setVisibility(View.GONE);
        btnLogin.setText(R.string.btn_login);
        edtMobileNo.setEnabled(true);
        edtOtp.setEnabled(true);
        btnSendOtp.setEnabled(true);
        btnLogin.setEnabled(true);
    }

    @Override
    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        hideLoading();
        // A non-2xx response or a body with no user list is reported as invalid credentials.
        // Short-circuit || means the body is read only when isSuccessful is true.
        if (!response.isSuccessful() || response.body().getUserList() == null) {
            ActivityHelper.showSnackBar(this, "Invalid Mobile no/OTP", R.color.colorErrorRed);
        } else {
            // Only the first entry of the user list is taken as the logged-in user.
            User loggedInUser = response.body().getUserList().get(0);
            long loggedInUserId = loggedInUser.getUserId();
            // Id, name and splash URL are stored before CustomSplashActivity starts, so they are
            // saved by the time that screen opens.
            SessionManager.getInstance().saveLoggedInUser(loggedInUserId, loggedInUser.getUserName());
            SessionManager.getInstance().saveUserSplashPicture(loggedInUser.getSplashImageUrl());

            startActivity(CustomSplashActivity.getStartIntent(this));
            // finish removes the login screen from the back stack, so pressing back from the
            // splash does not return here.
            finish();
        }
    }

    @Override
    public void onFailure(Call<LoginResponse> call, Throwable throwable) {
        // Retrofit calls this instead of onResponse when no HTTP response is obtained or
        // processing the call throws.
        hideLoading();
        ActivityHelper.showSnackBar(this, "Problem connecting to server, Please try again.", R.color.colorErrorRed);
    }
}
