/*
 * Gives a GridLayoutManager a span size per adapter position. View types 103 and 106 take one
 * column; header, footer and all other positions take the full span count. setLayoutManager must
 * be called before layout, because getSpanSize reads the span count without a null check.
 */
package com.belvitia.widget;

import android.support.v7.widget.GridLayoutManager;

import com.quadelia.hfrecyleviewlib.HeaderFooterAdapter;

/**
 * Span sizes for the recommend grid: cover cells (view types 103 and 106) take one column, the
 * header, footer and every other row the whole width.
 */
public class HFGridMuiltTypeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private HeaderFooterAdapter adapter;
    private GridLayoutManager layoutManager;

    public void setAdapter(HeaderFooterAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        int full = layoutManager.getSpanCount();
        // Without an adapter, every position spans the full width.
        if (adapter == null || adapter.isHeaderOrFooter(position)) {
            return full;
        }
        int type = adapter.getItemViewType(position);
        return type == 103 || type == 106 ? 1 : full;
    }
}
