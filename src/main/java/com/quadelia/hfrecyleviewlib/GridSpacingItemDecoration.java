/*
 * Gives each grid cell left, right and bottom offsets so every gap between columns has the same
 * width, using only the cell's span index and the span count; cells that fill every span, and any
 * view outside a GridLayoutManager, keep zero offsets.
 */
package com.quadelia.hfrecyleviewlib;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvitia.utils.DensityUtils;

/**
 * Even spacing (in dp) between the cells of a grid; rows that span the whole width get none,
 * and the outer edges get spacing only when setIncludeEdge(true) is set.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private boolean includeEdge = true;

    public GridSpacingItemDecoration(int spaceDp) {
        this.space = DensityUtils.dp2px(spaceDp);
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.getSpanSize() >= spanCount) {
            return;
        }
        int column = lp.getSpanIndex();
        if (includeEdge) {
            // Example with space 30 px and 3 spans: columns 0, 1, 2 get left/right 30/10, 20/20,
            // 10/30, so each inner gap and each edge is 30; without edges they get 0/20, 10/10,
            // 20/0.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
        } else {
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
        }
        outRect.bottom = space;
    }
}
