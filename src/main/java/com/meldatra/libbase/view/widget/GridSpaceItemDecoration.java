/*
 * A RecyclerView decoration that spaces grid and staggered-grid items by space pixels. With
 * includeEdge the outer edges are as wide as the gaps; without it, space appears only between
 * items. Each call reads the layout manager to find the item's column, span count and orientation,
 * and for GridLayoutManager also its row group, storing some of these in public fields. It then
 * splits space across columns so that every gap adds up to space, and adds main-axis spacing on
 * leading or trailing rows. Header and footer items get no offsets.
 */
package com.meldatra.libbase.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Overwritten on each call by the grid and staggered branches; for grids it counts columns at
     * this item's span size.
     */
    public int spanCount;
    /**
     * Leading and trailing adapter items that receive no offsets.
     */
    public int headerCount;
    public int footerCount = 0;
    /**
     * Position of the first full-span staggered item seen within the first spanCount positions. It
     * stays -1 until one is seen, and nothing here resets it.
     */
    public int firstFullSpanPosition = -1;
    /**
     * Replaced by the layout manager's orientation on each grid or staggered call.
     */
    public int orientation = RecyclerView.VERTICAL;
    public int space;
    public boolean includeEdge;

    public GridSpaceItemDecoration(int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Index of the last item. Positions past last minus footerCount are footers, so 10 items
        // with footerCount 1 leave position 9 undecorated.
        int viewAdapterPosition = state.getItemCount() - 1;
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition < headerCount || itemPosition > viewAdapterPosition - footerCount) {
            return;
        }
        int column;
        int group = -1;
        boolean isFullSpan = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            int spanSize = spanSizeLookup.getSpanSize(itemPosition);
            orientation = gridLayoutManager.getOrientation();
            // Columns at this span size; 6 spans with spanSize 2 gives 3, and column is then
            // counted in units of that size.
            this.spanCount = spanCount / spanSize;
            int spanIndex = spanSizeLookup.getSpanIndex(itemPosition, spanCount);
            column = spanIndex / spanSize;
            // Row index counted after the headers. Subtracting headerCount lines up with the rows
            // only when each header fills a row of its own.
            group = spanSizeLookup.getSpanGroupIndex(itemPosition, spanCount) - headerCount;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            orientation = staggeredGridLayoutManager.getOrientation();
            // Staggered items keep group at -1, so the firstFullSpanPosition branches below decide
            // their leading space.
            column = params.getSpanIndex();
            isFullSpan = params.isFullSpan();
            spanCount = staggeredGridLayoutManager.getSpanCount();
        } else {
            // Other layout managers use column 0, and spanCount keeps whatever value is already
            // stored.
            column = 0;
        }

        int position = itemPosition - headerCount;

        if (includeEdge) {
            if (isFullSpan) {
                outRect.left = 0;
                outRect.right = 0;
            } else if (orientation == RecyclerView.VERTICAL) {
                // Edges and gaps both equal space. With space 30 and 3 columns, left and right are
                // 30/10, 20/20 and 10/30, so each gap is 10 plus 20, which is 30.
                outRect.left = space - column * space / spanCount;
                outRect.right = (column + 1) * space / spanCount;
            } else {
                outRect.top = space - column * space / spanCount;
                outRect.bottom = (column + 1) * space / spanCount;
            }
            if (group > -1) {
                // Only first-row grid items get leading space; every other row's gap comes from
                // the trailing space set below.
                if (group < 1 && position < spanCount) {
                    if (orientation == RecyclerView.VERTICAL) {
                        outRect.top = space;
                    } else {
                        outRect.left = space;
                    }
                }
            } else {
                // Records the first full-span item near the start so that staggered items after it
                // are not treated as the first row.
                if (firstFullSpanPosition == -1 && position < spanCount && isFullSpan) {
                    firstFullSpanPosition = position;
                }
                // First-row staggered items get the leading edge only while they come before any
                // recorded full-span item.
                if ((firstFullSpanPosition == -1 || position < firstFullSpanPosition) && position < spanCount) {
                    if (orientation == RecyclerView.VERTICAL) {
                        outRect.top = space;
                    } else {
                        outRect.left = space;
                    }
                }
            }
            if (orientation == RecyclerView.VERTICAL) {
                // Every item gets trailing space, which forms both the gaps between rows and the
                // far edge.
                outRect.bottom = space;
            } else {
                outRect.right = space;
            }
        } else {
            if (isFullSpan) {
                outRect.left = 0;
                outRect.right = 0;
            } else if (orientation == RecyclerView.VERTICAL) {
                // Gaps only: with space 30 and 3 columns, left and right are 0/20, 10/10 and 20/0,
                // so each inner gap totals 30 and the outer edges are 0.
                outRect.left = column * space / spanCount;
                outRect.right = space - (column + 1) * space / spanCount;
            } else {
                outRect.top = column * space / spanCount;
                outRect.bottom = space - (column + 1) * space / spanCount;
            }
            if (group > -1) {
                // Grid rows after the first get leading space as the gap between rows; the first
                // row and the far end get none.
                if (group >= 1) {
                    if (orientation == RecyclerView.VERTICAL) {
                        outRect.top = space;
                    } else {
                        outRect.left = space;
                    }
                }
            } else {
                if (firstFullSpanPosition == -1 && position < spanCount && isFullSpan) {
                    firstFullSpanPosition = position;
                }
                // A staggered item gets leading space when it is past the first spanCount
                // positions, when it is a full-span item not at position 0, or when any full-span
                // item has been recorded and it is not position 0.
                if (position >= spanCount || (isFullSpan && position != 0)
                        || (firstFullSpanPosition != -1 && position != 0)) {
                    if (orientation == RecyclerView.VERTICAL) {
                        outRect.top = space;
                    } else {
                        outRect.left = space;
                    }
                }
            }
        }
    }
}
