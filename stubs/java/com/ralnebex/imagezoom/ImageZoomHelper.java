/*
 * Stand-in for the outside library com.ralnebex.imagezoom, which no package registry serves:
 * a small working replacement written from the app's calls, holding only the members the app
 * uses. A two-finger pinch that starts on a view marked by setViewZoomable shows an enlarged copy
 * of that view over the activity, scaled with the pinch; lifting a finger removes the copy.
 */
package com.ralnebex.imagezoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImageZoomHelper {

    private final Activity activity;
    private ImageView zoomedCopy;
    private float startSpan;

    public ImageZoomHelper(Activity activity) {
        this.activity = activity;
    }

    public static void setViewZoomable(View view) {
        view.setTag(R.id.zoomable, Boolean.TRUE);
    }

    /**
     * Returns true while it handles a pinch, so the activity's views don't get those events.
     */
    public boolean onDispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (zoomedCopy == null) {
            if (action == MotionEvent.ACTION_POINTER_DOWN && ev.getPointerCount() == 2) {
                View view = findZoomableView(activity.getWindow().getDecorView(),
                        (ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
                if (view != null) {
                    startZoom(view, ev);
                    return true;
                }
            }
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE && ev.getPointerCount() >= 2 && startSpan > 0) {
            float scale = Math.max(1f, span(ev) / startSpan);
            zoomedCopy.setScaleX(scale);
            zoomedCopy.setScaleY(scale);
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            ((ViewGroup) zoomedCopy.getParent()).removeView(zoomedCopy);
            zoomedCopy = null;
        }
        return true;
    }

    private void startZoom(View view, MotionEvent ev) {
        // The views that saw the first finger go down are told the gesture is no longer theirs.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        activity.getWindow().superDispatchTouchEvent(cancel);
        cancel.recycle();

        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] location = new int[2];
        view.getLocationInWindow(location);
        zoomedCopy = new ImageView(activity);
        zoomedCopy.setImageBitmap(bitmap);
        zoomedCopy.setX(location[0]);
        zoomedCopy.setY(location[1]);
        zoomedCopy.setPivotX((ev.getX(0) + ev.getX(1)) / 2 - location[0]);
        zoomedCopy.setPivotY((ev.getY(0) + ev.getY(1)) / 2 - location[1]);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(zoomedCopy,
                new FrameLayout.LayoutParams(view.getWidth(), view.getHeight()));
        startSpan = span(ev);
    }

    private static View findZoomableView(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (!view.isShown() || x < location[0] || y < location[1]
                || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight()) {
            return null;
        }
        if (view.getTag(R.id.zoomable) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Topmost children first, as they are drawn over the others.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findZoomableView(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static float span(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }
}
