/*
 * Holder that passes taps and long presses on its row to listeners, reporting the holder's current
 * adapter position.
 */
package com.quadelia.hfrecyleviewlib;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of the header/footer adapters. A tap on the row reports the adapter position
 * (convert it with the adapter's toDataPosition before reading an item).
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /** Row click listener. */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    /** Row long-click listener. */
    public interface OnItemLongClickListener {
        boolean OnItemLongClick(View view, int position);
    }

    OnItemClickListener clickListener;
    OnItemLongClickListener longClickListener;

    public RecyclerViewHolder(View itemView) {
        this(itemView, null, null);
    }

    public RecyclerViewHolder(View itemView, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
        super(itemView);
        listen(clickListener, longClickListener);
    }

    /**
     * Only non-null listeners are stored and hooked up, so passing null keeps whatever listener
     * the holder already has; the holder registers itself on itemView.
     */
    void listen(OnItemClickListener click, OnItemLongClickListener longClick) {
        if (click != null) {
            clickListener = click;
            itemView.setOnClickListener(this);
        }
        if (longClick != null) {
            longClickListener = longClick;
            itemView.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row's position
            // is unknown, so listeners should check it before converting.
            clickListener.OnItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a listener the long press returns false and is left unconsumed.
        return longClickListener != null && longClickListener.OnItemLongClick(v, getAdapterPosition());
    }
}
