/*
 * Puts the spacing before every item except the first: on the left when orientation equals
 * LinearLayoutManager.HORIZONTAL, and on top for any other value.
 */
package com.quadelia.hfrecyleviewlib;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvitia.utils.DensityUtils;

/**
 * Spacing (in dp) between the items of a list, along its orientation.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int orientation;

    public SpacingItemDecoration(int spaceDp, int orientation) {
        this.space = DensityUtils.dp2px(spaceDp);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and views without an adapter position (-1) get no offset, so no gap appears
        // before the first item.
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }
}
