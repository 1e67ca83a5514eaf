/*
 * Abstract base for adapter-backed view groups. Subclasses supply the adapter through getAdapter
 * and setAdapter, and call performItemClick when a child is tapped. That call passes the position
 * and id the subclass gives it on to the single listener set by setOnItemClickListener. A later
 * set replaces that listener, and null removes it.
 */
package com.belvitia.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view whose children come from an adapter, and that reports taps on them.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Tells the listener about a tap on the view at this position; true if there is one. */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        // The click sound plays only when a listener exists, so taps nobody handles stay silent.
        playSoundEffect(android.view.SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
