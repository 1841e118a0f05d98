/*
 * Keeps its own zoomMatrix and scale: the scale detector's listener multiplies both on a pinch,
 * and onTouchEvent translates the matrix on one-finger drags once scale exceeds 1. Both paths end
 * in keepImageInView, which clamps the matrix and applies it. The first pinch switches the view to
 * the MATRIX scale type, seeding the matrix from the fitted drawing, so until then the layout's
 * own scale type governs.
 */
package com.mellator.popinapp.ui.widget.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that zooms its image by pinch, between its fitted size and MAX_SCALE times that, and
 * pans it with one finger while zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted image, held between 1 and MAX_SCALE by onScale.
     */
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // Zooming starts from the fitted image as it is drawn now.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so scale stays in range: at scale 3 a pinch factor of 2 becomes
                // 4/3, landing on exactly 4; at scale 1 a factor of 0.5 becomes 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepImageInView();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped while a pinch runs, with more than one finger, and when the
                // image is not zoomed.
                if (scale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepImageInView();
                }
                // Updated on every move, skipped ones included, so the next drag step does not
                // jump by the distance moved while pinching.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }

    /**
     * Moves the image back so it leaves no gap at an edge it covers, and centres it on an axis
     * where it is smaller than the view.
     */
    private void keepImageInView() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            zoomMatrix.mapRect(bounds);
            zoomMatrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                    correction(bounds.top, bounds.bottom, getHeight()));
        }
        setImageMatrix(zoomMatrix);
    }

    private static float correction(float start, float end, float viewSize) {
        // Content no larger than the view is centred: 200 wide from 10 to 210 in a 300 view shifts
        // by (300 - 210 - 10) / 2 = 40, giving 50 to 250.
        if (end - start <= viewSize) {
            return (viewSize - end - start) / 2;
        }
        if (start > 0) {
            return -start;
        }
        // Content wider than the view: a gap on the left is closed by moving left by start, a gap
        // on the right by moving right until end meets viewSize.
        return end < viewSize ? viewSize - end : 0;
    }
}
