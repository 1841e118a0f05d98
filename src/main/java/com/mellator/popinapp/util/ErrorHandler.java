/*
 * Turns a failed request's error into a snackbar: a malformed JSON response shows the caller's
 * message in white, and any other error is reported as no internet in red.
 */
package com.mellator.popinapp.util;

import android.app.Activity;

import com.google.gson.stream.MalformedJsonException;
import com.mellator.popinapp.R;

public class ErrorHandler {

    public static void handle(Activity activity, Throwable error, String failedMessage) {
        if(error instanceof MalformedJsonException)
            ActivityHelper.showSnackBar(activity, failedMessage, R.color.colorWhite);
        else
            ActivityHelper.showSnackBar(activity, "No Internet Available",
                    R.color.colorErrorRed);
    }
}
