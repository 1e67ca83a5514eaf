/*
 * Makes a text row padded 60 dp in pixels above and below, with its text centred both ways.
 */
package com.belvitia.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Tall blank row with one centred line of text, put before the first and after the last page of
 * a chapter.
 */
public class BlankView extends TextView {

    public BlankView(Context context, String text) {
        super(context);
        int pad = (int) (60 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setText(text);
    }
}
