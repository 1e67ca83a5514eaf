package com.quadelia.hfrecyleviewlib;

/**
 * An adapter with header and footer rows around its data.
 */
public interface BaseRecyclerAdapter {

    /** Row click listener; the position is the adapter position. */
    interface OnItemClickListener extends RecyclerViewHolder.OnItemClickListener {
    }

    /** Data position of an adapter position, or -1 for a header or footer row. */
    int toDataPosition(int position);
}
