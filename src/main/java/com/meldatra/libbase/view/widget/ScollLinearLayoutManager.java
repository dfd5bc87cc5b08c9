/*
 * Makes smooth scrolls to a position run at a rate set by the public scrollSpeed field. Each call
 * builds a one-off LinearSmoothScroller whose time per pixel is scrollSpeed divided by screen
 * density, and which asks this manager for the direction toward the target before starting.
 */
package com.meldatra.libbase.view.widget;

import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScollLinearLayoutManager extends LinearLayoutManager {
    public float scrollSpeed;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                float distance = displayMetrics.density;
                // The value is milliseconds per pixel, so a larger scrollSpeed scrolls more
                // slowly; for example 50 at density 2 gives 25 ms per pixel.
                return scrollSpeed / distance;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ScollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    protected ScollLinearLayoutManager() {
        super(null);
    }
}
