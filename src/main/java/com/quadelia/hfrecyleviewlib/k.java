package com.quadelia.hfrecyleviewlib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with header and footer views around one list of items. Rows are inflated
 * from the layout given to the constructor; subclasses build the holder (g) and bind an item (a).
 * Positions given to a(holder, item, position) and b(int) are data positions.
 */
public abstract class k<VH extends c_2, T> extends RecyclerView.Adapter<c_2> implements BaseRecyclerAdapter {

    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    /** The items. */
    public List<T> g = new ArrayList<T>();
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private final int layoutResId;
    private c_2.e itemClickListener;

    public k(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /** Builds the holder of an inflated row. */
    public abstract VH g(View view);

    /** Binds an item to its row. */
    public abstract void a(VH holder, T item, int position);

    /** Number of items, headers and footers left out. */
    public int a() {
        return g.size();
    }

    /** Replaces the items. */
    public void a(List<T> items) {
        g.clear();
        if (items != null) {
            g.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> items) {
        a(items);
    }

    public void setItems(List<T> items) {
        a(items);
    }

    /** Appends items. */
    public void b(List<T> items) {
        if (items != null) {
            g.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> b() {
        return g;
    }

    /** The item at a data position, or null outside the items. */
    public T b(int position) {
        return position >= 0 && position < g.size() ? g.get(position) : null;
    }

    public T getItem(int position) {
        return b(position);
    }

    /** Removes all items. */
    public void c() {
        g.clear();
    }

    /** Data position of an adapter position, or -1 for a header or footer row. */
    public int c(int position) {
        int p = position - headers.size();
        return p >= 0 && p < g.size() ? p : -1;
    }

    @Override
    public int toDataPosition(int position) {
        return c(position);
    }

    /** Removes the item at this data position. */
    public void d(int position) {
        if (position >= 0 && position < g.size()) {
            g.remove(position);
        }
    }

    /** Sets the only footer; null removes the footers. */
    public void d(View footer) {
        footers.clear();
        if (footer != null) {
            footers.add(footer);
        }
        notifyDataSetChanged();
    }

    /** Adds a header view. */
    public void e(View header) {
        if (!headers.contains(header)) {
            headers.add(header);
            notifyDataSetChanged();
        }
    }

    /** Adds a footer view. */
    public void f(View footer) {
        if (!footers.contains(footer)) {
            footers.add(footer);
            notifyDataSetChanged();
        }
    }

    public void a(c_2.e listener) {
        itemClickListener = listener;
    }

    public void setItemClickListener(c_2.e listener) {
        a(listener);
    }

    public boolean isHeaderOrFooter(int position) {
        return position < headers.size() || position >= headers.size() + g.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + g.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        int footer = position - headers.size() - g.size();
        if (footer >= 0) {
            return TYPE_FOOTER - footer;
        }
        return 0;
    }

    @Override
    public c_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType <= TYPE_FOOTER) {
            view = footers.get(TYPE_FOOTER - viewType);
        } else if (viewType <= TYPE_HEADER) {
            view = headers.get(TYPE_HEADER - viewType);
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new c_2(view);
        }
        return g(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(c_2 holder, int position) {
        int dataPosition = c(position);
        if (dataPosition < 0) {
            return;
        }
        holder.listen(itemClickListener, null);
        a((VH) holder, g.get(dataPosition), dataPosition);
    }
}
