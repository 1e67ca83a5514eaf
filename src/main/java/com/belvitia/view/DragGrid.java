/*
 * A GridView that measures itself tall enough for all its rows instead of scrolling.
 */
package com.belvitia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the user's channels; it takes the height of all its rows, inside the scrolling channel
 * screen.
 */
public class DragGrid extends GridView {

	public DragGrid(Context context) {
		super(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec holds its mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
		// can carry, and AT_MOST then lets the grid measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
