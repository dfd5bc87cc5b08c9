/*
 * A CoordinatorLayout behavior that accepts every nested scroll. During the scroll it moves the
 * scrolling target's children vertically by the distance the target could not consume. When the
 * scroll stops, it animates them back to zero translation. totalOffset is reset when a nested
 * scroll starts, summed while it runs and applied as translationY. Both scroll callbacks cast the
 * target to ViewGroup, so the target must be one.
 */
package com.meldatra.libbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * 嵌套滚动越界时子View跟随平移，停止滚动后回弹
 */
public class OverScrollBounceBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Running translation for the current nested scroll, the negative sum of unconsumed dy;
     * unconsumed 10 and then 15 gives -25.
     */
    public int totalOffset;

    public OverScrollBounceBehavior() {
    }

    public OverScrollBounceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull View child, @NonNull View directTargetChild, @NonNull View target,
                                       int axes, int type) {
        // Starting from zero each time stops an earlier gesture's offset from carrying into the
        // next one.
        totalOffset = 0;
        return true;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type, @NonNull int[] consumed) {
        // Only leftover vertical distance moves the children; scrolling the target consumed leaves
        // them where they are.
        if (dyUnconsumed == 0) {
            return;
        }
        totalOffset -= dyUnconsumed;
        ViewGroup viewGroup = (ViewGroup) target;
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            view.setTranslationY(totalOffset);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child
            , @NonNull View target, int type) {
        ViewGroup viewGroup = (ViewGroup) target;
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            // Each child springs back from whatever offset it reached, and the next gesture starts
            // again from totalOffset zero.
            ViewCompat.animate(view).translationY(0f).start();
        }
    }
}
