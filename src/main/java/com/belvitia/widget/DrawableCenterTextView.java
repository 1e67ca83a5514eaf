/*
 * Centres the left drawable and the text as one block by shifting the canvas before TextView draws
 * normally.
 */
package com.belvitia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that centres its left drawable and its text together.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float content = getPaint().measureText(getText().toString()) + getCompoundDrawablePadding()
                    + left.getBounds().width();
            canvas.save();
            // The block is text width plus drawable padding plus drawable width; e.g. a view 300
            // wide with no padding and a 100 wide block shifts by 100.
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - content) / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
