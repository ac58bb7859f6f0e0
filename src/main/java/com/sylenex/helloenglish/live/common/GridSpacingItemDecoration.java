/*
 * Sets each grid item's margins from its adapter position, treating spanCount consecutive
 * positions as one row. Inner gaps take half of spacing from each neighbour, and the outer edges
 * get full spacing only when includeEdge is true.
 */
package com.sylenex.helloenglish.live.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;
    public boolean includeEdge;
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        final int column = position % spanCount;
        if(column == 0) { // first column
            outRect.left = includeEdge ? spacing : 0;
            // With a single column, the right side always gets full spacing, whatever includeEdge
            // is.
            outRect.right = spanCount == 1 ? spacing : spacing / 2;
        } else if(column == (spanCount - 1)) { // last column
            outRect.left = spacing / 2;
            outRect.right = includeEdge ? spacing : 0;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing /2;
        }
        final int totalCount = parent.getAdapter().getItemCount();
        // Rounds up, so 7 items over 3 spans give 3 rows and the last row holds only position 6.
        final int rowCount = totalCount/spanCount + (totalCount % spanCount != 0 ? 1 : 0);
        final int row = position/spanCount;
        if(row == 0) { // first row
            outRect.top = includeEdge ? spacing : 0;
            // With a single row, the bottom always gets full spacing, whatever includeEdge is.
            outRect.bottom = rowCount == 1 ? spacing : spacing / 2;
        } else if(row == (rowCount - 1)) { // last row
            outRect.top = spacing / 2;
            outRect.bottom = includeEdge ? spacing : 0;
        } else {
            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;
        }
    }
}
