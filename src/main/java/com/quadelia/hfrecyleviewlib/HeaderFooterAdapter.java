/*
 * Lays out adapter positions as headers, then items, then footers, and gives each header and
 * footer its own negative view type, which onCreateViewHolder maps back to the stored view. Data
 * rows share type 0, are inflated from layoutResId and bound through the subclass. A position from
 * the RecyclerView must go through toDataPosition before it indexes items.
 */
package com.quadelia.hfrecyleviewlib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with header and footer views around one list of items. Rows are inflated
 * from the layout given to the constructor; subclasses build the holder (buildHolder) and bind an
 * item (bindDataToHolder). Positions given to bindDataToHolder and getItem are data positions.
 */
public abstract class HeaderFooterAdapter<VH extends RecyclerViewHolder, T> extends RecyclerView.Adapter<RecyclerViewHolder> implements BaseRecyclerAdapter {

    /**
     * Header i gets type -1000 - i and footer j gets -2000 - j, so with two of each the types are
     * -1000, -1001, -2000 and -2001.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    /** The items. */
    public List<T> items = new ArrayList<T>();
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private final int layoutResId;
    private RecyclerViewHolder.OnItemClickListener itemClickListener;

    public HeaderFooterAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /** Builds the holder of an inflated row. */
    public abstract VH buildHolder(View view);

    /** Binds an item to its row. */
    public abstract void bindDataToHolder(VH holder, T item, int position);

    /** Number of items, headers and footers left out. */
    public int getDataCount() {
        return items.size();
    }

    /** Replaces the items. */
    public void setData(List<T> items) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not show here; null just empties it.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    /** Appends items. */
    public void addData(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return items;
    }

    /** The item at a data position, or null outside the items. */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Removes all items. */
    public void clearData() {
        items.clear();
    }

    /** Data position of an adapter position, or -1 for a header or footer row. */
    @Override
    public int toDataPosition(int position) {
        // With 2 headers and 5 items, position 2 maps to 0, position 6 maps to 4, and positions 1
        // and 7 map to -1.
        int p = position - headers.size();
        return p >= 0 && p < items.size() ? p : -1;
    }

    /** Removes the item at this data position. */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    /** Sets the only footer; null removes the footers. */
    public void setFooter(View footer) {
        footers.clear();
        if (footer != null) {
            footers.add(footer);
        }
        notifyDataSetChanged();
    }

    /** Adds a header view. */
    public void addHeader(View header) {
        // A view that is already present is ignored without a refresh, so one view never becomes
        // two rows.
        if (!headers.contains(header)) {
            headers.add(header);
            notifyDataSetChanged();
        }
    }

    /** Adds a footer view. */
    public void addFooter(View footer) {
        if (!footers.contains(footer)) {
            footers.add(footer);
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(RecyclerViewHolder.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public boolean isHeaderOrFooter(int position) {
        // With 2 headers and 5 items, positions 0–1 and 7 onward are headers or footers.
        return position < headers.size() || position >= headers.size() + items.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        int footer = position - headers.size() - items.size();
        if (footer >= 0) {
            return TYPE_FOOTER - footer;
        }
        // Every data row has type 0, so all of them share the one layout and the holder built by
        // buildHolder.
        return 0;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Footer types are lower than header types, so they are tested first: -2001 selects footer
        // 1, -1001 selects header 1, and 0 falls through to inflation.
        if (viewType <= TYPE_FOOTER) {
            view = footers.get(TYPE_FOOTER - viewType);
        } else if (viewType <= TYPE_HEADER) {
            view = headers.get(TYPE_HEADER - viewType);
        }
        if (view != null) {
            // A view can have only one parent, so it is detached from any earlier one, such as a
            // previous RecyclerView, before the holder wraps it.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new RecyclerViewHolder(view);
        }
        return buildHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        int dataPosition = toDataPosition(position);
        // Header and footer rows get neither binding nor a click listener.
        if (dataPosition < 0) {
            return;
        }
        // Runs on every bind so rows pick up the current listener; a null listener leaves the
        // holder's existing one in place.
        holder.listen(itemClickListener, null);
        bindDataToHolder((VH) holder, items.get(dataPosition), dataPosition);
    }
}
