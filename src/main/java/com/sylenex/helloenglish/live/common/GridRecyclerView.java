/*
 * Lets grid layout animations run on a RecyclerView by giving each child the row and column that
 * GridLayoutAnimationController needs, worked out from the GridLayoutManager's span count. When
 * there is no adapter or the layout manager is not a grid, the default per-index parameters are
 * used.
 */
package com.sylenex.helloenglish.live.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridRecyclerView extends RecyclerView {
    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public void attachLayoutAnimationParameters(View child,
                                                             ViewGroup.LayoutParams params, int index, int count) {
        final LayoutManager layoutManager = getLayoutManager();
        if (getAdapter() != null
                && layoutManager instanceof GridLayoutManager) {
            // Reuses the parameters already attached to the child and creates them on first
            // layout.
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            GridLayoutManager lm = (GridLayoutManager) layoutManager;
            int columns = lm.getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Rounded up, so 10 children over 3 columns gives 4.
            animationParams.rowsCount = (count + columns - 1) / columns;

            // Positions are counted back from the last child, so the bottom row is full and any
            // partial row is at the top. With 10 children and 3 columns (4 rows), index 9 gets
            // column 2, row 3, and index 0 gets inverted 9, which gives column 2, row 0.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1
                    - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
