/*
 * Detaching swaps in a null adapter after the normal detach work, and true asks swapAdapter to
 * remove and recycle the existing views. A reattached view has no adapter until one is set again.
 */
package com.mivorio.dev623844.app666101;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Custom {@link RecyclerView} that removes its adapter when it is detached from the window, so that the adapter
 * can be garbage collected.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        swapAdapter(null, true);
    }
}
