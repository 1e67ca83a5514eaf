/*
 * Adds no behavior to TextView; its two constructors let it be created from code and from XML
 * layouts.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Badge text shown on a cover, such as the "updated" superscript.
 */
public class TipTextView extends TextView {

    public TipTextView(Context context) {
        super(context);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
