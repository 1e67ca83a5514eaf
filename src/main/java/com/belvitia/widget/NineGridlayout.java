/*
 * Creates one ImageView per picture, at most nine, and loads each through ImageLoader. onMeasure
 * and onLayout share cell(), so each picture gets a square cell in rows of three separated by a
 * gap.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Up to nine pictures in a grid of three columns with square cells.
 */
public class NineGridlayout extends ViewGroup {

    private static final int COLUMNS = 3;
    private final int gap;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels: on a density-2 screen the gap is 8 px.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /** Shows the pictures at these addresses (the first nine). */
    public void setImagesData(List<String> urls) {
        removeAllViews();
        // A null list shows nothing, and a list of twelve shows only its first nine.
        int count = Math.min(urls == null ? 0 : urls.size(), COLUMNS * COLUMNS);
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image);
            ImageLoader.getInstance().displayImage(urls.get(i), image);
        }
    }

    private int cell(int width) {
        // The width left after padding and two gaps, split in three. 300 px with no padding and an
        // 8 px gap gives 94 px cells.
        return (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cell(width);
        // Rows are rounded up: four pictures need two rows, for a height of 2 × 94 + 8 = 196 px
        // without padding.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // With no pictures the height is zero, padding included.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cell(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With those numbers, index 4 lands in column 1, row 1, at x = y = 102.
            int x = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int y = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            child.layout(x, y, x + cell, y + cell);
        }
    }
}
