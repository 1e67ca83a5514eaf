/*
 * Adds no behavior to RelativeLayout: it offers the two constructors used from code and from XML
 * inflation, and declares a refresh listener type whose callback receives the layout itself.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Pull-to-refresh container of the post detail screen; its refresh listener type.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
