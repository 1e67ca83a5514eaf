/*
 * Lays out the list for PLA_AbsListView. layoutChildren measures and places the headers, calls
 * placeUntil to assign new items to columns, and attaches only the items overlapping the viewport.
 * Each item's column, top and height stay in placed while the item count does not shrink.
 * Off-screen views go back to scrap by view type, and obtain offers them to the adapter for reuse.
 * maxScrollOffset extends placement as the base class scrolls, so the known content height grows
 * as the user moves down.
 */
package com.belvitia.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Waterfall list: header views across the full width, then the adapter's items in two columns,
 * each item going under the column that is shortest so far. Item views are built as they scroll
 * into view and reused once they leave it. Positions count the headers first.
 */
public class MultiColumnListView extends PLA_AbsListView {

    private static final int COLUMNS = 2;

    private final List<View> headers = new ArrayList<View>();
    private ListAdapter adapter;
    /** Column, top (below the headers) and height of each item placed so far. */
    private final List<int[]> placed = new ArrayList<int[]>();
    /**
     * Bottom of each column in the same coordinates as placed, that is, the sum of the heights
     * placed in it.
     */
    private final int[] columnBottom = new int[COLUMNS];
    private final SparseArray<View> itemViews = new SparseArray<View>();
    /**
     * Detached item views waiting for reuse, one stack per adapter view type.
     */
    private final SparseArray<List<View>> scrap = new SparseArray<List<View>>();
    /** View type each item view was last built for. */
    private final java.util.Map<View, Integer> viewTypes = new java.util.WeakHashMap<View, Integer>();
    private int headersHeight;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Flags the change so a pending TapAction does nothing until the next layout clears
            // it.
            dataChanged = true;
            recycleAll();
            // If the count shrank or the adapter is gone, placement restarts from the top;
            // otherwise earlier placements stay and new items are appended below them.
            if (adapter == null || adapter.getCount() < placed.size()) {
                placed.clear();
                java.util.Arrays.fill(columnBottom, 0);
            }
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View header) {
        headers.add(header);
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        // Old views are recycled and then the scrap is emptied, because view types from the old
        // adapter mean nothing to the new one.
        recycleAll();
        scrap.clear();
        placed.clear();
        java.util.Arrays.fill(columnBottom, 0);
        scrollOffset = 0;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        dataChanged = true;
        requestLayout();
    }

    private void recycleAll() {
        for (int i = 0; i < itemViews.size(); i++) {
            recycle(itemViews.keyAt(i), itemViews.valueAt(i));
        }
        itemViews.clear();
    }

    private void recycle(int index, View view) {
        removeViewInLayout(view);
        // Views for indexes past the current count, or of unknown type, are dropped instead of
        // pooled.
        if (adapter == null || index >= adapter.getCount()) {
            return;
        }
        Integer type = viewTypes.get(view);
        if (type == null) {
            return;
        }
        List<View> views = scrap.get(type);
        if (views == null) {
            views = new ArrayList<View>();
            scrap.put(type, views);
        }
        views.add(view);
    }

    private View obtain(int index) {
        int type = adapter.getItemViewType(index);
        List<View> views = scrap.get(type);
        // Takes the most recently pooled view of this type, or null so the adapter builds a new
        // one.
        View convert = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
        View view = adapter.getView(index, convert, this);
        viewTypes.put(view, type);
        // An exact column width with an unspecified height gives the item's natural height, which
        // placeUntil stores.
        view.measure(MeasureSpec.makeMeasureSpec(columnWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view;
    }

    private int columnWidth() {
        // Integer division: 721 pixels of content give columns of 360, leaving one pixel unused on
        // the right.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS;
    }

    private int shortestColumn() {
        int shortest = 0;
        for (int c = 1; c < COLUMNS; c++) {
            // Strict less-than lets ties go to the lower column, so [300, 300] picks 0 and [300,
            // 250] picks 1.
            if (columnBottom[c] < columnBottom[shortest]) {
                shortest = c;
            }
        }
        return shortest;
    }

    /** Places items until every column reaches bottom or the items run out. */
    private void placeUntil(int bottom) {
        // Without a width, items would be measured against a zero column width, so nothing is
        // placed until layout gives a size.
        if (adapter == null || getWidth() == 0) {
            return;
        }
        // Items always go into the shortest column, so stopping once it reaches bottom means every
        // column has. With heights 200, 150, 120 and bottom 300, items go to columns 0, 1 and 1,
        // leaving bottoms [200, 270], and the loop goes on.
        while (placed.size() < adapter.getCount() && columnBottom[shortestColumn()] < bottom) {
            int index = placed.size();
            View view = obtain(index);
            int column = shortestColumn();
            placed.add(new int[] { column, columnBottom[column], view.getMeasuredHeight() });
            columnBottom[column] += view.getMeasuredHeight();
            // Views built here are attached or recycled by the next layoutChildren, depending on
            // whether they overlap the viewport.
            itemViews.put(index, view);
        }
    }

    private int contentHeight() {
        int tallest = 0;
        for (int bottom : columnBottom) {
            tallest = Math.max(tallest, bottom);
        }
        // Only placed items count, so this grows as scrolling places more of them.
        return getPaddingTop() + headersHeight + tallest + getPaddingBottom();
    }

    @Override
    int maxScrollOffset(int wanted) {
        // The argument is the viewport bottom at offset wanted, in item coordinates: height 800,
        // headers 200, no padding and wanted 1000 place items down to 1600.
        placeUntil(wanted + getHeight() - headersHeight - getPaddingTop());
        return Math.max(0, contentHeight() - getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the sizes offered by the parent as they are; content beyond them is reached by
        // scrolling.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    void layoutChildren() {
        if (getWidth() == 0) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int first = -1;
        int last = -1;
        // Headers start at the top padding shifted up by the scroll offset; after the loop, y is
        // where item coordinate 0 lies.
        int y = getPaddingTop() - scrollOffset;
        headersHeight = 0;
        for (int h = 0; h < headers.size(); h++) {
            View header = headers.get(h);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // A header is added once; later layouts only re-measure and move it.
            if (header.getParent() == null) {
                addViewInLayout(header, -1, lp != null ? lp
                        : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
            }
            // Only a fixed positive height is used exactly; MATCH_PARENT and WRAP_CONTENT are
            // negative, so the header gets its natural height.
            int height = lp != null && lp.height > 0 ? lp.height : 0;
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, height > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED));
            header.layout(left, y, left + width, y + header.getMeasuredHeight());
            if (y < getHeight() && y + header.getMeasuredHeight() > 0) {
                first = first < 0 ? h : first;
                last = h;
            }
            y += header.getMeasuredHeight();
            headersHeight += header.getMeasuredHeight();
        }
        // Viewport in item coordinates: scroll offset 500, headers 200, no padding and height 800
        // give top 300 and bottom 1100, so items overlapping 300 to 1100 are shown.
        int top = scrollOffset - headersHeight - getPaddingTop();
        int bottom = top + getHeight();
        placeUntil(bottom);
        int columnWidth = columnWidth();
        for (int i = 0; i < placed.size(); i++) {
            int[] p = placed.get(i);
            View view = itemViews.get(i);
            // Visible items are built or reattached as needed; items that left the viewport give
            // their view to the scrap.
            if (p[1] < bottom && p[1] + p[2] > top) {
                if (view == null) {
                    view = obtain(i);
                    itemViews.put(i, view);
                }
                if (view.getParent() == null) {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    addViewInLayout(view, -1, lp != null ? lp
                            : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
                }
                int x = left + p[0] * columnWidth;
                int itemTop = y + p[1];
                view.layout(x, itemTop, x + columnWidth, itemTop + p[2]);
                first = first < 0 ? headers.size() + i : first;
                last = Math.max(last, headers.size() + i);
            } else if (view != null) {
                itemViews.remove(i);
                recycle(i, view);
            }
        }
        int total = headers.size() + (adapter == null ? 0 : adapter.getCount());
        // With nothing visible, the listener gets first 0 and count 0.
        reportScroll(Math.max(first, 0), first < 0 ? 0 : last - first + 1, total);
    }

    @Override
    int pointToPosition(int x, int y) {
        for (int h = 0; h < headers.size(); h++) {
            View header = headers.get(h);
            // Headers span the full width, so only y is checked for them; coordinates are the
            // list's own, the space the children are laid out in.
            if (header.getParent() == this && y >= header.getTop() && y < header.getBottom()) {
                return h;
            }
        }
        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.valueAt(i);
            if (view.getParent() == this && x >= view.getLeft() && x < view.getRight() && y >= view.getTop()
                    && y < view.getBottom()) {
                return headers.size() + itemViews.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    View childAtPosition(int position) {
        // Returns null for an item whose view is not currently built.
        return position < headers.size() ? headers.get(position) : itemViews.get(position - headers.size());
    }

    @Override
    long itemId(int position) {
        return position < headers.size() || adapter == null ? -1 : adapter.getItemId(position - headers.size());
    }
}
