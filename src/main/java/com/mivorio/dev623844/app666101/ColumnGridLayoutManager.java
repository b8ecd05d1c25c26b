/*
 * Grid layout manager that recalculates its column count each time it is attached to a recycler
 * view. It keeps a weak reference to the attached view, cleared again on detach. Every span count
 * it is given is mirrored in a field, while recalculations start from the count it was built with.
 * If the view has no width yet, a one-shot global layout listener repeats the calculation after
 * the next layout pass and applies the result through setSpanCount.
 */
package com.mivorio.dev623844.app666101;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that adjusts the number of columns on tablets so that each column is about as wide as it
 * would be on the full screen width with the initial number of columns.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Used to avoid memory leaks.  Allows the recycler view to be garbage collected.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    /**
     * The span count last set on this layout manager.
     */
    protected int spanCount;

    /**
     * The span count given to the constructor, from which every recalculation starts.
     */
    protected final int initialSpanCount;

    /**
     * Passes the count to the superclass and keeps it; the spanCount field is assigned by setSpanCount.
     */
    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.initialSpanCount = spanCount;
    }

    /**
     * Picks a span count for the attached recycler view's width.  On tablets up to nine extra columns are tried and
     * the one whose column width is closest to the screen width divided by the initial span count is kept.  When no
     * recycler view is attached, when it has no width yet (a layout listener then recomputes later) or on other
     * devices, the initial span count is returned.
     * @param initialSpanCount The starting number of columns (span count).
     * @return The modified number of columns (span count).
     */
    protected final int computeSpanCount(int initialSpanCount) {
        RecyclerView rv = recyclerViewRef.get();
        if(rv == null) {
            //Not attached to a recycler view
            return initialSpanCount;
        }
        else {
            // Every call made before the first layout registers another listener, and each
            // listener removes itself after its first run.
            if(rv.getWidth() == 0) {
                //We can't determine column widths yet
                rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(rv));
                return initialSpanCount;
            }
        }

        int simpleSpanCount = initialSpanCount; //default to the initialSpanCount
        Context context = rv.getContext();
        if(ScreenUtils.isTablet(context)) {
            ///Do a better job of spanCount determination on tablets
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int columnWidth = rv.getWidth();
            //Ideal column width if we planned our layout around the full screen width
            int idealColumnWidth = screenWidth / initialSpanCount;

            int minDelta = Integer.MAX_VALUE;
            int spanCount = initialSpanCount;
            int prevDelta = Integer.MAX_VALUE;
            // Tries from initialSpanCount up to initialSpanCount + 8 columns across the view's
            // actual width. Example: a 1200 screen with 3 columns gives an ideal width of 400. On
            // a 1600 wide view, 3 columns give 533 (delta 133) and 4 give 400 (delta 0). 5 columns
            // give 320 (delta 80), which is worse than the previous try, so the loop stops and 4
            // is kept.
            for(int i = 0; i < 9; ++i) {
                int adjustedSpanCount = initialSpanCount + i;
                int adjustedColumnWidth = columnWidth / adjustedSpanCount;
                int delta = Math.abs(adjustedColumnWidth - idealColumnWidth);
                // Only strictly smaller deltas replace the best, so on a tie the smaller column
                // count wins; a delta equal to the previous one does not stop the search.
                if(delta < minDelta) {
                    spanCount = adjustedSpanCount;
                    minDelta = delta;
                }
                else if(delta > prevDelta) {
                    //We are getting worse with the new span count; just go back to the optimal one
                    break;
                }
                prevDelta = delta;
            }
            simpleSpanCount = spanCount;
        }
        else {
            ///On phones we don't care; just use the default
        }

        return simpleSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The reference has to be set before computeSpanCount reads it. Starting from the initial
        // count, repeated attaches at the same width give the same count.
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        //Recompute the number of columns for the current width
        setSpanCount(computeSpanCount(initialSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // With the reference cleared, computeSpanCount just returns its argument until the next
        // attach.
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Recorded so that the count last applied can be read back.
        this.spanCount = spanCount;
    }

    /**
     * Simple class for launching another call to
     * {@link com.mivorio.dev623844.app666101.ColumnGridLayoutManager#computeSpanCount(int)} when the recycler view
     * has valid size information.
     */
    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Strong reference, kept only until the listener has run once and removed itself.
         */
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Below Jelly Bean only the older removal method is available. The listener removes
            // itself first so it runs once. The recycler view's own layout manager, which must be
            // a GridLayoutManager, then receives a count computed from the initial one.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(
                    computeSpanCount(initialSpanCount));
        }
    }
}
