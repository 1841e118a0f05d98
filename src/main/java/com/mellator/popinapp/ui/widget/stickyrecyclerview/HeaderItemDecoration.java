/*
 * On each draw pass onDrawOver takes the adapter position of the first child and asks the
 * StickyHeaderInterface for its header. It inflates and binds that header only when its position
 * changes, lays it out at the list's width and draws it over the rows, shifted up by the next
 * header row that overlaps it. The drawn bottom edge goes into pinnedHeaderBottom, which the touch
 * listener installed in the constructor reads to take touches above it.
 */
package com.mellator.popinapp.ui.widget.stickyrecyclerview;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the header of the topmost visible item pinned at the top of the list; the next header
 * pushes it up as it arrives. Touches on the pinned header do not reach the rows under it.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderInterface listener;
    /**
     * Bottom of the header as last drawn, in list coordinates; reset to 0 at the start of each
     * pass.
     */
    private int pinnedHeaderBottom;
    /**
     * The pinned header's view, inflated again only when another header is pinned.
     */
    private View header;
    private int headerPosition = RecyclerView.NO_POSITION;

    public HeaderItemDecoration(RecyclerView recyclerView, @NonNull StickyHeaderInterface listener) {
        this.listener = listener;
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Intercepting hands the gesture to this listener, whose onTouchEvent does
                // nothing, so rows under the header never get it.
                return e.getY() <= pinnedHeaderBottom;
            }
        });
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        pinnedHeaderBottom = 0;
        View topChild = parent.getChildAt(0);
        // A child being removed or not yet bound may have no adapter position; then no header is
        // drawn and pinnedHeaderBottom stays 0.
        int topChildPosition = topChild == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int topHeaderPosition = listener.getHeaderPositionForItem(topChildPosition);
        if (header == null || topHeaderPosition != headerPosition) {
            headerPosition = topHeaderPosition;
            header = LayoutInflater.from(parent.getContext())
                    .inflate(listener.getHeaderLayout(headerPosition), parent, false);
            listener.bindHeaderData(header, headerPosition);
        }
        // Measured on every pass, so a change in the list's width is picked up.
        measureAndLayout(parent, header);

        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            // Only the first header row in child order whose top lies inside the pinned header
            // counts. Example: header 48 high, next header row top at 30, offset is 30 - 48 = -18,
            // so the pinned header is drawn 18 pixels up and its bottom meets that row.
            if (child.getTop() > 0 && child.getTop() < header.getHeight()
                    && childPosition != RecyclerView.NO_POSITION && listener.isHeader(childPosition)) {
                offset = child.getTop() - header.getHeight();
                break;
            }
        }
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
        // With offset -18 and height 48 the touch area shrinks to 30, the part still visible.
        pinnedHeaderBottom = header.getHeight() + offset;
    }

    private static void measureAndLayout(ViewGroup parent, View header) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // Height is unconstrained so the header takes its own height; width is exactly the list's,
        // less its padding, through getChildMeasureSpec.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        header.measure(ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                header.getLayoutParams().width),
                ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                        header.getLayoutParams().height));
        // Laid out at the origin; the canvas translation in onDrawOver places it when drawn.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    /**
     * Implemented by the adapter: which rows are headers, and how a header row is drawn.
     */
    public interface StickyHeaderInterface {

        /**
         * Position of the header that item belongs to.
         */
        int getHeaderPositionForItem(int itemPosition);

        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }
}
