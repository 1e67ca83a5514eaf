/*
 * Compares the content's width with the visible width. The left shade shows when the strip is
 * scrolled away from the start, and the right shade shows while the content runs past the visible
 * end. Both are rechecked on every layout and scroll. setParam must come first, since nothing
 * updates until content and both shades are set.
 */
package com.belvitia.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontally scrolling tab strip with a shade at each end that shows while there is more to
 * scroll that way. It tells once when its first layout with tabs is done.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    public interface LayoutFinishListener {
        void onViewFinish();
    }

    private View content;
    private View leftShade;
    private View rightShade;
    private int screenWidth;
    private LayoutFinishListener layoutFinishListener;
    /**
     * Set on the first layout in which content is a ViewGroup with children, so onViewFinish fires
     * only once per view.
     */
    private boolean finished;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParam(Activity activity, int screenWidth, View content, View leftShade, View rightShade,
            View moreColumnsLayout, View columnLayout) {
        this.screenWidth = screenWidth;
        this.content = content;
        this.leftShade = leftShade;
        this.rightShade = rightShade;
    }

    public void setLayoutFinishListener(LayoutFinishListener listener) {
        this.layoutFinishListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShades();
        if (!finished && layoutFinishListener != null && content instanceof android.view.ViewGroup
                && ((android.view.ViewGroup) content).getChildCount() > 0) {
            finished = true;
            layoutFinishListener.onViewFinish();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades();
    }

    private void updateShades() {
        if (content == null || leftShade == null || rightShade == null) {
            return;
        }
        // Before the first layout the view's width is 0, so the screen width given to setParam is
        // used.
        int width = getWidth() > 0 ? getWidth() : screenWidth;
        boolean scrolls = content.getWidth() > width;
        leftShade.setVisibility(scrolls && getScrollX() > 0 ? VISIBLE : GONE);
        // E.g. width 720 and content 1500 scrolled to 780: 780 + 720 is not less than 1500, so the
        // right shade hides at the end.
        rightShade.setVisibility(scrolls && getScrollX() + width < content.getWidth() ? VISIBLE : GONE);
    }
}
