/*
 * Sets horizontal offsets from each view's adapter position: the first item gets the edge gap on
 * its left, the last item gets it on its right, and every other item gets the spacing on its left.
 */
package com.quadelia.hfrecyleviewlib;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvitia.utils.DensityUtils;

/**
 * Spacing (in dp) between the items of a horizontal list, and before the first and after the
 * last item.
 */
public class HorizontalSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edge;

    public HorizontalSpacingItemDecoration(int spaceDp, int edgeDp) {
        this.space = DensityUtils.dp2px(spaceDp);
        this.edge = DensityUtils.dp2px(edgeDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? edge : space;
        // With a single item, position 0 is also count - 1, so that item gets the edge gap on both
        // sides.
        outRect.right = position == count - 1 ? edge : 0;
    }
}
