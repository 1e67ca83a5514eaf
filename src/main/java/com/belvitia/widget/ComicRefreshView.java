/*
 * Builds itself in code: a small spinner, then a text label, centred, with 12 dp padding on every
 * side; it has no state to update.
 */
package com.belvitia.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull view of the recommend list's pull-to-refresh: a spinner and a line of text.
 */
public class ComicRefreshView extends LinearLayout {

    public ComicRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在刷新…");
        addView(text);
    }
}
