/*
 * Fills in and reveals the placeholder frame that a fragment's layout shows when it has no
 * content.
 */
package com.mellator.popinapp.util;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellator.popinapp.R;

public class EmptyViewHandler {

    public static void showEmptyView(View fragmentView, @DrawableRes int imageResId,
                                     String title, String content) {
        // A null view makes the whole call do nothing; otherwise the layout must contain
        // frm_empty_view, or the next lines fail.
        if(fragmentView != null) {
            FrameLayout emptyRootFrame = fragmentView.findViewById(R.id.frm_empty_view);
            emptyRootFrame.setVisibility(View.VISIBLE);
            // Each part is optional: an image id of 0, or a null title or content, leaves whatever
            // that view already shows.
            if(imageResId != 0)
                ((ImageView)emptyRootFrame.findViewById(R.id.iv_empty_icon))
                        .setImageResource(imageResId);
            if (title != null)
                ((TextView)emptyRootFrame.findViewById(R.id.txt_empty_view_title))
                        .setText(title);
            if(content != null)
                ((TextView)emptyRootFrame.findViewById(R.id.txt_empty_view_content))
                        .setText(content);
        }
    }
}
