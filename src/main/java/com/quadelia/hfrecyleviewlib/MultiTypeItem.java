/*
 * Contract for one row of MultiTypeAdapter; rows that report the same type must build holders that
 * each other's bindHolder accepts.
 */
package com.quadelia.hfrecyleviewlib;

import android.view.ViewGroup;

/**
 * One row of the multi-type adapter MultiTypeAdapter: its view type, the holder it builds and how it binds.
 */
public interface MultiTypeItem {

    int getType();

    RecyclerViewHolder buildHolder(ViewGroup parent);

    /** Binds this row to a holder built by buildHolder. */
    void bindHolder(RecyclerViewHolder holder, int position);
}
