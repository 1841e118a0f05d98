/*
 * Collects registration details in seven fields and validates them top to bottom. Six of them are
 * sent to the signUp endpoint, with this activity as the Retrofit callback. While the request
 * runs, showLoading disables every field and plays the loader, and both callbacks call hideLoading
 * first. A status equal to "success" in any letter case shows a success dialog, and any other
 * outcome from the server shows an error dialog. Both dialogs are non-cancelable and finish the
 * activity when their button is pressed. Connection failures show a snackbar instead and keep the
 * form open.
 */
package com.mellator.popinapp.ui.signup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.mellator.popinapp.R;
import com.mellator.popinapp.data.model.SignUpResponse;
import com.mellator.popinapp.data.remote.ApiClient;
import com.mellator.popinapp.data.remote.ApiEndPoint;
import com.mellator.popinapp.util.ActivityHelper;
import com.mellator.popinapp.util.RegexUtil;

import retrofit2.Call;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener,
        retrofit2.Callback<SignUpResponse> {

    /**
     * All seven inputs and the submit button are locked and unlocked together by showLoading and
     * hideLoading.
     * edtConfirmPassword is only compared with edtPassword and is never sent.
     */
    private EditText edtUserName, edtPlace, edtPhoneNo, edtEmail, edtLoginId,
            edtPassword, edtConfirmPassword;
    private Button btnSubmit;
    private LottieAnimationView animLoader;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, SignUpActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        edtUserName = findViewById(R.id.edt_username);
        edtPlace = findViewById(R.id.edt_place);
        edtPhoneNo = findViewById(R.id.edt_phone_no);
        edtEmail = findViewById(R.id.edt_email);
        edtLoginId = findViewById(R.id.edt_login_id);
        edtPassword = findViewById(R.id.edt_password);
        edtConfirmPassword = findViewById(R.id.edt_confirm_password);

        btnSubmit = findViewById(R.id.btn_submit);

        animLoader = findViewById(R.id.anim_loader);

        // The title goes into a TextView inside the toolbar layout. setTitle("") empties the
        // activity title so the action bar set up next shows no default title beside it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txtToolbarTitle = toolbar.findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText("Sign Up");
        setTitle("");
        setSupportActionBar(toolbar);

        btnSubmit.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up item finishes the activity straight away, discarding anything typed.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                onClickSubmit();
                break;
        }
    }

    private void onClickSubmit() {
        // No network check runs before the request, so being offline ends in onFailure.
        if (validateFields()) {
            showLoading();
            // Every value, passwords included, is trimmed before sending, matching the trimmed
            // emptiness checks in validateFields.
            ApiClient.getClient().create(ApiEndPoint.class)
                    .signUp(edtUserName.getText().toString().trim(),
                            edtPlace.getText().toString().trim(),
                            edtPhoneNo.getText().toString().trim(),
                            edtEmail.getText().toString().trim(),
                            edtLoginId.getText().toString().trim(),
                            edtPassword.getText().toString().trim())
                    .enqueue(this);
        }
    }

    private void showLoading() {
        animLoader.setVisibility(View.VISIBLE);
        animLoader.playAnimation();
        btnSubmit.setText("");
        btnSubmit.setEnabled(false);
        edtUserName.setEnabled(false);
        edtPlace.setEnabled(false);
        edtPhoneNo.setEnabled(false);
        edtEmail.setEnabled(false);
        edtLoginId.setEnabled(false);
        edtPassword.setEnabled(false);
        edtConfirmPassword.setEnabled(false);
    }

    private void hideLoading() {
        animLoader.pauseAnimation();
        animLoader.setProgress(0);
        animLoader.setVisibility(View.GONE);
        // The submit label is restored as the fixed text "Okay", not read back from the layout.
        btnSubmit.setText("Okay");
        btnSubmit.setEnabled(true);
        edtUserName.setEnabled(true);
        edtPlace.setEnabled(true);
        edtPhoneNo.setEnabled(true);
        edtEmail.setEnabled(true);
        edtLoginId.setEnabled(true);
        edtPassword.setEnabled(true);
        edtConfirmPassword.setEnabled(true);
    }

    /**
     * Checks fields in screen order and stops at the first problem with a single snackbar. Format
     * checks run only once a field is known to be non-empty. A phone of "12345" with the username
     * empty reports only the missing username.
     */
    private boolean validateFields() {
        if (edtUserName.getText().toString().trim().isEmpty()) {
            ActivityHelper.showSnackBar(this, "Please enter username",
                    R.color.colorWhite);
            return false;
        }
        if (edtPlace.getText().toString().trim().isEmpty()) {
            ActivityHelper.showSnackBar(this, "Please enter place",
                    R.color.colorWhite);
            return false;
        }
        if (edtPhoneNo.getText().toString().trim().isEmpty()) {
            ActivityHelper.showSnackBar(this, "Please enter phone no.",
                    R.color.colorWhite);
            return false;
        } else {
            // is10Digit receives the trimmed string, as the emptiness test above does.
            if (!RegexUtil.is10Digit(edtPhoneNo.getText().toString().trim())) {
                ActivityHelper.showSnackBar(this, "Please enter correct phone no.",
                        R.color.colorWhite);
                return false;
            }
        }
        if (edtEmail.getText().toString().trim().isEmpty()) {
            ActivityHelper.showSnackBar(this, "Please enter email",
                    R.color.colorWhite);
            return false;
        } else {
            if (!RegexUtil.isEmail(edtEmail.getText())) {
                ActivityHelper.showSnackBar(this, "Please enter correct email",
                        R.color.colorWhite);
                return false;
            }
        }
        if (edtLoginId.getText().toString().trim().isEmpty()) {
            ActivityHelper.showSnackBar(this, "Please enter login id",
                    R.color.colorWhite);
            return false;
        }
        if (edtPassword.getText().toString().trim().isEmpty()) {
            ActivityHelper.showSnackBar(this, "Please enter password",
                    R.color.colorWhite);
            return false;
        }
        if (edtConfirmPassword.getText().toString().trim().isEmpty()) {
            ActivityHelper.showSnackBar(this, "Please enter confirm password",
                    R.color.colorWhite);
            return false;
        } else {
            // The comparison is untrimmed and case-sensitive, so "abc" and "abc " do not match
            // here, even though the password is sent trimmed.
            if (!(edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString()))) {
                ActivityHelper.showSnackBar(this, "Please enter correct confirm password",
                        R.color.colorWhite);
                return false;
            }
        }
        return true;
    }


    @Override
    public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
        hideLoading();
        // A non-2xx response and a null body both get the generic message. The null check comes
        // first so getStatus is never called on a missing body.
        if (!response.isSuccessful()) {
            showErrorDialog("Some error occurred.");
        } else {
            if (response.body() == null) {
                showErrorDialog("Some error occurred.");
            } else {
                // toLowerCase lets "Success" or "SUCCESS" count as success. Any other status
                // string becomes the error dialog's title.
                if (response.body().getStatus().toLowerCase().equals("success")) {
                    showConfirmationDialog();
                } else {
                    showErrorDialog(response.body().getStatus());
                }
            }
        }
    }

    @Override
    public void onFailure(Call<SignUpResponse> call, Throwable throwable) {
        hideLoading();
        // Unlike the dialog outcomes, this leaves the activity open with the typed values intact
        // so the user can submit again.
        ActivityHelper.showSnackBar(this, "Problem connecting to server, Please try again.", R.color.colorErrorRed);
    }

    /**
     * Back presses and outside taps cannot dismiss the dialog, so OK is the only way out, and it
     * finishes the activity.
     */
    private void showConfirmationDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Success")
                .setIcon(R.drawable.ic_account_circle)
                .setMessage("You have successfully created an account for Celebration.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Close also finishes the activity, so after any server-side error the typed data is gone and
     * sign-up has to be opened again.
     */
    private void showErrorDialog(String errorMessage) {
        new AlertDialog.Builder(this)
                .setTitle(errorMessage)
                .setIcon(R.drawable.ic_error)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .show();
    }
}
