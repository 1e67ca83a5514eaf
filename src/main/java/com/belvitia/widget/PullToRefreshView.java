/*
 * Lays out header, content and footer in one vertical column and moves all three by changing only
 * the header's top margin: at minus the header height the header sits just above the top, at zero
 * it is fully shown, and at minus header plus footer height the footer is fully in view.
 * onInterceptTouchEvent watches the child's touches and takes over once decidePull picks a
 * direction. onTouchEvent then scales the finger's travel into margin changes and, on release,
 * either starts a refresh or springs back. The refreshing flag, set on release and cleared by the
 * complete methods, blocks all pulling in between.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps one scrolling view (list, grid or scroll view). Pulling down at its top and releasing
 * past the header asks the header listener to refresh; pulling up at its bottom asks the footer
 * listener for more, unless finish is set. The caller ends each with onHeaderRefreshComplete or
 * onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * pullState is NONE until decidePull sees enough travel at the matching end, then keeps that
     * direction until the finger lifts.
     */
    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /** Set when there is nothing more to load: pulling up then asks for nothing. */
    public boolean finish;

    private final LinearLayout headerView;
    private final LinearLayout footerView;
    private final TextView headerText;
    private final TextView updatedText;
    private final TextView footerText;
    private final ProgressBar headerProgress;
    private final ProgressBar footerProgress;
    /**
     * Measured once in the constructor, these two heights fix every margin limit used while
     * pulling.
     */
    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;
    private int pullState = NONE;
    /**
     * True from a release that starts a refresh until onHeaderRefreshComplete or
     * onFooterRefreshComplete; meanwhile no touch moves the layout.
     */
    private boolean refreshing;
    /**
     * downY is where the gesture began, for the slop test; lastY is the last handled position, for
     * per-move deltas. Both are raw screen Y values.
     */
    private float downY;
    private float lastY;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The system touch slop, in pixels, keeps a small jitter from starting a pull.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Twelve density-independent pixels; at density 2 each bar is padded by 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        headerView = bar(context, pad);
        headerProgress = progress(context, headerView);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        headerText = text(context, texts, "下拉刷新");
        updatedText = text(context, texts, "");
        headerView.addView(texts);
        footerView = bar(context, pad);
        footerProgress = progress(context, footerView);
        footerText = text(context, footerView, "上拉加载更多");

        // Measured with the updated line in, which setLastUpdated shows later.
        headerHeight = measuredHeight(headerView);
        updatedText.setVisibility(GONE);
        footerHeight = measuredHeight(footerView);
        // The header keeps its full measured height and starts with a negative top margin of the
        // same size, so it is laid out just above the visible area.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        lp.topMargin = -headerHeight;
        // super.addView skips the override below, so the header lands at index 0 and the footer
        // after it, with content later inserted between them.
        super.addView(headerView, -1, lp);
        super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
    }

    private static LinearLayout bar(Context context, int pad) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(pad, pad, pad, pad);
        return bar;
    }

    private static ProgressBar progress(Context context, ViewGroup parent) {
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        bar.setVisibility(GONE);
        parent.addView(bar);
        return bar;
    }

    private static TextView text(Context context, ViewGroup parent, String s) {
        TextView text = new TextView(context);
        text.setText(s);
        text.setGravity(Gravity.CENTER);
        parent.addView(text);
        return text;
    }

    private static int measuredHeight(View view) {
        // Measuring with no limits gives the bar's natural height before it has any parent.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /** The content goes between the header and the footer. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Index -1, as addView(View) and addView(View, LayoutParams) pass, means just before the
        // footer; any given index is raised to at least 1 so nothing goes above the header.
        // Example: with only header and footer present, content added with -1 goes to 2 - 1 = 1.
        super.addView(child, index < 0 ? getChildCount() - 1 : Math.max(1, index), params);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    /**
     * Prefixes the given text with a fixed label and shows the line; setUpdateVisible(false) hides
     * it again without clearing the text.
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        updatedText.setText("最近更新：" + lastUpdated);
        updatedText.setVisibility(VISIBLE);
    }

    public void setUpdateVisible(boolean visible) {
        updatedText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Clears refreshing so touches can pull again, hides the spinner, restores the idle text and
     * hides the header by putting the margin back to minus its height.
     */
    public void onHeaderRefreshComplete() {
        refreshing = false;
        headerProgress.setVisibility(GONE);
        headerText.setText("下拉刷新");
        setTopMargin(-headerHeight);
    }

    /**
     * Setting the margin back to minus the header height moves the content down, so the footer
     * leaves the view again.
     */
    public void onFooterRefreshComplete() {
        refreshing = false;
        footerProgress.setVisibility(GONE);
        footerText.setText("上拉加载更多");
        setTopMargin(-headerHeight);
    }

    /**
     * The content is child 1 and counts only when header and footer are also present; with fewer
     * than three children this gives null and both touch handlers ignore the gesture.
     */
    private View content() {
        return getChildCount() > 2 ? getChildAt(1) : null;
    }

    private int topMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    /**
     * Setting the layout parameters requests a new layout of the column, which shifts the content
     * and footer along with the header.
     */
    private void setTopMargin(int margin) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.topMargin = margin;
        headerView.setLayoutParams(lp);
        invalidate();
    }

    /** Starts pulling down or up once the finger has moved far enough at the matching end. */
    private void decidePull(float y) {
        // content is non-null here, since both touch handlers return before calling this when
        // content() is null.
        View content = content();
        float dy = y - downY;
        // Pulling down needs downward travel beyond the slop, a header listener and content that
        // cannot scroll further up; pulling up needs the mirror conditions plus finish being
        // false. Otherwise pullState stays NONE and later moves try again.
        if (dy > touchSlop && headerListener != null && !content.canScrollVertically(-1)) {
            pullState = PULL_DOWN;
        } else if (dy < -touchSlop && footerListener != null && !finish && !content.canScrollVertically(1)) {
            pullState = PULL_UP;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While refreshing or without content, the child keeps all touches.
        if (refreshing || content() == null) {
            return false;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new gesture resets the direction and records the start point that decidePull
            // measures from on later moves.
            downY = lastY = e.getRawY();
            pullState = NONE;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && pullState == NONE) {
            decidePull(e.getRawY());
        }
        // Returning true once a direction is chosen takes the rest of the gesture from the child,
        // which gets a cancel, and sends later events to onTouchEvent.
        return pullState != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touches that no child took are consumed without moving anything while refreshing or
        // without content.
        if (refreshing || content() == null) {
            return true;
        }
        float y = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                pullState = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A gesture this view got from its start still needs a direction; until decidePull
                // picks one, moves are consumed without effect.
                if (pullState == NONE) {
                    decidePull(y);
                    if (pullState == NONE) {
                        return true;
                    }
                }
                // Only 30% of the finger's travel moves the margin. Example: with a 60 px header,
                // about 200 px of travel from the down point (lastY starts there) takes the margin
                // from -60 to 0.
                int margin = topMargin() + (int) ((y - lastY) * 0.3f);
                lastY = y;
                if (pullState == PULL_DOWN) {
                    // Pulling down never puts the header above its hidden spot; once the margin
                    // reaches 0 the header is fully out and the text switches to the release
                    // prompt.
                    setTopMargin(Math.max(-headerHeight, margin));
                    headerText.setText(topMargin() >= 0 ? "松开后刷新" : "下拉刷新");
                } else if (pullState == PULL_UP) {
                    // Pulling up keeps the margin at or below minus the header height; the release
                    // prompt shows once the content has risen by the whole footer height. Example:
                    // header 60 and footer 50 need a margin of -110 or less.
                    setTopMargin(Math.min(-headerHeight, margin));
                    footerText.setText(-topMargin() >= headerHeight + footerHeight ? "松开后加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fully shown header starts a header refresh, a fully shown footer starts a
                // footer load, and anything short springs back to the hidden header. The margin
                // snaps to the exact shown position before the listener runs, and that listener is
                // non-null because decidePull required it for the direction.
                if (pullState == PULL_DOWN && topMargin() >= 0) {
                    refreshing = true;
                    setTopMargin(0);
                    headerText.setText("正在刷新…");
                    headerProgress.setVisibility(VISIBLE);
                    headerListener.onHeaderRefresh(this);
                } else if (pullState == PULL_UP && -topMargin() >= headerHeight + footerHeight) {
                    refreshing = true;
                    setTopMargin(-headerHeight - footerHeight);
                    footerText.setText("正在加载…");
                    footerProgress.setVisibility(VISIBLE);
                    footerListener.onFooterRefresh(this);
                } else {
                    setTopMargin(-headerHeight);
                }
                // Clearing the direction makes the next gesture start over.
                pullState = NONE;
                return true;
            default:
                return true;
        }
    }
}
