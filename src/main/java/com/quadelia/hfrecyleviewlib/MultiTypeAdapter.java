/*
 * Hands row types, holder building and binding to the MultiTypeItem objects in its list, while
 * headers and footers keep the parent's negative view types and stored views. After an item binds,
 * each registered child listener is attached to the matching view in the row, replacing any
 * listener the item set there.
 */
package com.quadelia.hfrecyleviewlib;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Header/footer adapter over rows of several types: each row (MultiTypeItem) builds and binds its own
 * holder. Click listeners can be set on child views of the rows by view id.
 */
public class MultiTypeAdapter extends HeaderFooterAdapter<RecyclerViewHolder, MultiTypeItem> {

    private final SparseArray<View.OnClickListener> childClickListeners = new SparseArray<View.OnClickListener>();

    public MultiTypeAdapter() {
        super(0);
    }

    /** Sets a click listener on the child view with this id in every row. */
    public void setChildClickListener(int viewId, View.OnClickListener listener) {
        childClickListeners.put(viewId, listener);
    }

    @Override
    public RecyclerViewHolder buildHolder(View view) {
        return new RecyclerViewHolder(view);
    }

    @Override
    public void bindDataToHolder(RecyclerViewHolder holder, MultiTypeItem item, int position) {
        item.bindHolder(holder, position);
        for (int n = 0; n < childClickListeners.size(); n++) {
            View child = holder.itemView.findViewById(childClickListeners.keyAt(n));
            if (child != null) {
                child.setOnClickListener(childClickListeners.valueAt(n));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int dataPosition = toDataPosition(position);
        // Header and footer rows keep the parent's types, so no item may report one of those
        // negative values.
        return dataPosition < 0 ? super.getItemViewType(position) : items.get(dataPosition).getType();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first item that reports the requested type builds the holder, so all items of one
        // type must build holders that their bindHolder accepts; unmatched types fall back to the
        // parent.
        for (MultiTypeItem item : items) {
            if (item.getType() == viewType) {
                return item.buildHolder(parent);
            }
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
