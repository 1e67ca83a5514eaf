/*
 * flow does both jobs: onMeasure calls it without placing, to measure each child against the
 * content width and find the total height, and onLayout calls it again with the same width to
 * place the children at the sizes just measured. Running one routine for both passes keeps their
 * row breaks in agreement. A spacing of 8 dp separates tags within a row and rows from each other.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tags) out in rows, left to right, starting a new row when one is full.
 */
public class TagView extends ViewGroup {

    private final int spacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = flow(width, false);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    /** Places (or only measures) the children in rows; returns the height they take. */
    private int flow(int width, boolean place) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int right = width - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (!place) {
                // AT_MOST the content width caps any tag wider than a row at that width.
                child.measure(MeasureSpec.makeMeasureSpec(right - getPaddingLeft(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A row breaks only when it already holds a tag, so a tag as wide as the row goes on a
            // row of its own and no row is left empty. Example: content width 300, spacing 16,
            // tags of 120, 120 and 80: x goes 0, 136, 272, and 272 + 80 > 300 starts a new row.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (place) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // With no visible children this is just the top and bottom padding.
        return y + rowHeight + getPaddingBottom();
    }
}
