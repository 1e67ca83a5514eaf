/*
 * Keeps its own scroll listener installed on the list and hands every event on to the client's
 * listener, so it can watch for the end of the list whatever the client sets. When the last
 * position comes on screen while the footer is shown, it sets loading and calls the load-more
 * listener. loadingFinish clears the flag so that a later reach of the end can ask again.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a "loading more" footer: while the footer is shown, scrolling to the end asks
 * the listener for the next page once, until loadingFinish().
 */
public class PullableListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore(PullableListView pullableListView);
    }

    private final LinearLayout loadMoreView;
    private OnLoadMoreListener loadMoreListener;
    /**
     * The client's listener, held here because the list's own slot is taken by the internal one.
     */
    private OnScrollListener scrollListener;
    private boolean loadMoreVisible;
    private boolean loading;
    private boolean bottomBlank;

    public PullableListView(Context context) {
        this(context, null);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMoreView = new LinearLayout(context);
        loadMoreView.setGravity(Gravity.CENTER);
        // Ten density-independent pixels of padding, 20 px at density 2.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        loadMoreView.setPadding(pad, pad, pad, pad);
        loadMoreView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载…");
        loadMoreView.addView(text);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, first, visible, total);
                }
                // total includes the footer row while it is shown, so the test holds as the footer
                // appears. Example: 20 rows plus the footer give total 21; first 15 with 6 visible
                // reaches 21 and asks for more. total > 0 keeps an empty list from asking.
                if (loadMoreVisible && !loading && !bottomBlank && loadMoreListener != null
                        && total > 0 && first + visible >= total) {
                    loading = true;
                    loadMoreListener.onLoadMore(PullableListView.this);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * The flag keeps the footer from being added twice or removed when absent; the footer is added
     * with no data and as not selectable.
     */
    public void setLoadmoreVisible(boolean visible) {
        if (visible && !loadMoreVisible) {
            addFooterView(loadMoreView, null, false);
        } else if (!visible && loadMoreVisible) {
            removeFooterView(loadMoreView);
        }
        loadMoreVisible = visible;
    }

    /** The page asked for has arrived. */
    public void loadingFinish() {
        loading = false;
    }

    /** While the list ends with a blank filler, reaching the end loads nothing. */
    public void setBottomBlankView(boolean bottomBlank) {
        this.bottomBlank = bottomBlank;
    }
}
