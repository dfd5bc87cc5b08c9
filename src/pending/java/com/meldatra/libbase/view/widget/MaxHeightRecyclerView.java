/*
 * A RecyclerView that caps its height at an optional maxHeight read from a styled attribute. When
 * maxHeight is positive, measuring replaces the parent's height spec with an AT_MOST spec of that
 * size; otherwise measuring is left unchanged.
 */
package com.meldatra.libbase.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.meldatra.libbase.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * In pixels. The single-argument constructor reads no attributes, so it stays 0 there, and 0
     * means no cap.
     */
    public int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.maxHeight_RecyclerView);
        // getLayoutDimension also accepts match_parent or wrap_content; these give negative
        // values, which turn the cap off.
        maxHeight = attributeArray.getLayoutDimension(R.styleable.maxHeight_RecyclerView_maxHeight, maxHeight);
        attributeArray.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The new spec ignores the parent's own limit: a parent offering 300 px with maxHeight 500
        // still allows up to 500.
        super.onMeasure(widthSpec,
                maxHeight > 0 ?
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) :
                        heightSpec
        );
    }
}
