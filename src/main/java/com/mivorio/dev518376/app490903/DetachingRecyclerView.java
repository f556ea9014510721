/*
 * RecyclerView that drops its adapter as soon as the view leaves the window, so the adapter no
 * longer refers to this view after detachment.
 */
package com.mivorio.dev518376.app490903;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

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
        // Passing true removes and recycles the current child views while the adapter is set to
        // null.
        swapAdapter(null, true);
    }
}
