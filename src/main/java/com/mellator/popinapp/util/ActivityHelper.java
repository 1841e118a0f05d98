/*
 * Shows short snackbars attached to an activity's root content view, with the message text
 * recolored from a color resource; one variant also adds a tappable action with its listener.
 */
package com.mellator.popinapp.util;

import android.app.Activity;
import android.support.annotation.ColorRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.mellator.popinapp.R;

public class ActivityHelper {

    public static void showSnackBar(Activity activity, String message,
                                    @ColorRes int color) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                message, Snackbar.LENGTH_SHORT);
        // The snackbar's own text view is found by the support library's snackbar_text id, so its
        // color can be changed before the snackbar is shown.
        TextView snackBarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackBarTextView.setTextColor(ContextCompat.getColor(activity, color));
        snackbar.show();
    }

    public static void showSnackBarWithAction(Activity activity, String message,
                                              @ColorRes int color, String actionText,
                                              View.OnClickListener onClickListener) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                message, Snackbar.LENGTH_SHORT);
        TextView snackBarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackBarTextView.setTextColor(ContextCompat.getColor(activity, color));
        // The listener runs when the action text is tapped; the snackbar keeps the short duration,
        // so the action is only reachable briefly.
        snackbar.setAction(actionText, onClickListener);
        snackbar.show();
    }
}
