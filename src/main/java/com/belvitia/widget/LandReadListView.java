/*
 * Adds nothing to ListView beyond its two constructors, so it inflates and behaves like a plain
 * ListView.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Page list of the landscape reader.
 */
public class LandReadListView extends ListView {

    public LandReadListView(Context context) {
        super(context);
    }

    public LandReadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
