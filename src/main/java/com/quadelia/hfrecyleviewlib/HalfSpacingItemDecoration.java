/*
 * Pads every item by half the spacing on all four sides, so neighbours sit space apart and the
 * outer edges get half; an odd 5 px gives 2 + 2 by integer division.
 */
package com.quadelia.hfrecyleviewlib;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing (in px) between grid cells: half of it on each side of every cell.
 */
public class HalfSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public HalfSpacingItemDecoration(int spacePx) {
        this.space = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
