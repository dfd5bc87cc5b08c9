/*
 * Sets per-item insets for a staggered grid: side gaps depend on the item's column, the first two
 * adapter positions get a 14dp top gap, and every item gets spacing below. The RecyclerView must
 * use a StaggeredGridLayoutManager, since the layout manager and the item's layout params are cast
 * without a check.
 */
package com.brivelix.wuyouzd.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.DensityUtil;

/**
 * 瀑布流分割线
 */
public class StaggeredItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap between columns is two halves of this value, and it is also each item's bottom gap.
     */
    public final int spacing;
    /**
     * Inset on the outer side of the first and last columns.
     */
    public final int edgeSpacing;

    public StaggeredItemDecoration(int spacing, int edgeSpacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        //获取当前要绘制的View的SpanIndex(当前是哪个列)
        int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        int position = parent.getChildAdapterPosition(view);

        //为前两个条目顶部留出间距
        if (position == 0 || position == 1) {
            outRect.top = (int) DensityUtil.dpToPx(14f);
        }
        //第一列右边留 spacing / 2，左边用edgeSpacing填充
        //如果spanIndex == spanCount - 1，则说明是最后一列，
        //左边留spacing / 2，右边用edgeSpacing填充
        if (spanIndex == 0) {
            // Example with spacing 10, edgeSpacing 16 and 2 columns: column 0 gets left 16, right
            // 5, column 1 gets left 5, right 16, giving a 10px gap between them. With a single
            // column, spanIndex 0 takes this branch. An odd spacing such as 11 gives halves of 5
            // each.
            outRect.right = spacing / 2;
            outRect.left = edgeSpacing;
        } else if (spanIndex == (spanCount - 1)) {
            outRect.left = spacing / 2;
            outRect.right = edgeSpacing;
        } else {
            outRect.right = spacing / 2;
            outRect.left = spacing / 2;
        }

        //底部留 spacing
        outRect.bottom = spacing;
    }

}
