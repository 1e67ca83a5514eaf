/*
 * Draws a solid line of one paint color below every visible row: getItemOffsets reserves height px
 * under each row, and onDraw fills exactly that reserved strip across the list's width inside its
 * left and right padding.
 */
package com.quadelia.hfrecyleviewlib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider line of one color under each row of a vertical list.
 */
public class ColorDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * Height in px, default 1; it sets both the reserved gap and the drawn rect, so the two always
     * match.
     */
    private int height = 1;

    public ColorDividerItemDecoration(int color) {
        paint.setColor(color);
    }

    /** Divider height in px. */
    public void setDividerHeight(int height) {
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int n = 0; n < parent.getChildCount(); n++) {
            View child = parent.getChildAt(n);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
