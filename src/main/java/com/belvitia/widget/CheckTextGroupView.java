/*
 * Turns a list of CheckText items into clickable rounded chips, one child view per item in list
 * order. A click marks that item checked, unmarks the rest, sets each chip's selected state to
 * match and hands the item to the listener. Calling updateCheckTexts again replaces both the items
 * and the chips.
 */
package com.belvitia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row-wrapped group of text chips of which one can be checked; checking one reports it.
 */
public class CheckTextGroupView extends TagView {

    public interface CheckTextCheckedChangeListener {
        void onCheckedChange(CheckTextGroupView widget, List<CheckText> checkTextList);
    }

    /** One chip: its text and its index in the caller's list. */
    public static class CheckText {
        private String text;
        private int index;
        private boolean checked;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Kept in the same order as the child views; check finds chip i through item i.
     */
    private final List<CheckText> checkTexts = new ArrayList<CheckText>();
    private CheckTextCheckedChangeListener listener;

    public CheckTextGroupView(Context context) {
        super(context);
    }

    public CheckTextGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CheckTextCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void updateCheckTexts(List<CheckText> texts) {
        checkTexts.clear();
        checkTexts.addAll(texts);
        // Old chips go first so that the children and the items stay index-aligned.
        removeAllViews();
        // Gives 6 dp vertical and 12 dp side padding, and an 18 dp corner radius.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (final CheckText checkText : checkTexts) {
            TextView chip = new TextView(getContext());
            chip.setText(checkText.text);
            chip.setPadding(pad * 2, pad, pad * 2, pad);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(pad * 3);
            background.setStroke(1, Color.LTGRAY);
            chip.setBackgroundDrawable(background);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(checkText);
                }
            });
            addView(chip);
        }
    }

    private void check(CheckText checked) {
        for (int i = 0; i < checkTexts.size(); i++) {
            CheckText t = checkTexts.get(i);
            // Compared by identity, so only the clicked item becomes checked even when others
            // share its text.
            t.checked = t == checked;
            getChildAt(i).setSelected(t.checked);
        }
        if (listener != null) {
            // The listener always gets a one-item list holding the clicked item, even when it was
            // already checked.
            listener.onCheckedChange(this, Collections.singletonList(checked));
        }
    }
}
