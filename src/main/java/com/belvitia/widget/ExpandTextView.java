/*
 * Folds a TextView to three lines and switches between that and no line limit on each click, with
 * the view acting as its own click listener. updateText always starts new text folded.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text shown in a few lines; a tap shows all of it, another tap folds it again.
 */
public class ExpandTextView extends TextView implements View.OnClickListener {

    private static final int FOLDED_LINES = 3;
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
        // Another setOnClickListener call on this view replaces this listener and ends the
        // toggling.
        setOnClickListener(this);
    }

    /** Shows this text, folded. */
    public void updateText(String text) {
        expanded = false;
        setMaxLines(FOLDED_LINES);
        setText(text);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
    }
}
