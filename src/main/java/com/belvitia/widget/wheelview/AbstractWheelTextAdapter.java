/*
 * Subclasses supply the count and each item's text; getItem builds or reuses a view, finds its
 * TextView and fills it with the text and one of the two sizes. WheelView calls getItem for each
 * visible slot and passes back views it made earlier, so the same TextView can be filled many
 * times.
 */
package com.belvitia.widget.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of a wheel whose items are texts, shown in an item layout (or a plain TextView). The
 * item at the current index is shown in the larger text size. Every text view it fills is kept
 * in getTestViews.
 */
public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private final int itemResource;
    private int itemTextResource;
    /**
     * Fixed at construction; the larger size always goes to this index.
     */
    private final int currentItem;
    private final int maxTextSize;
    private final int minTextSize;
    private final ArrayList<View> textViews = new ArrayList<View>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
            int maxTextSize, int minTextSize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentItem = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** The text views filled so far. */
    public ArrayList<View> getTestViews() {
        return textViews;
    }

    /** The view of the item at index, reusing cachedView when given. */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // An out-of-range index gives null, and WheelView puts a blank view in that slot.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView;
        if (view == null) {
            // With no item layout a bare TextView is made. With itemTextResource 0 the view itself
            // is filled; otherwise findViewById must find a TextView with that id, or no text is
            // set.
            view = itemResource == 0 ? new TextView(context)
                    : LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        if (text != null) {
            text.setText(getItemText(index));
            // setTextSize takes scaled pixels, so both sizes are in sp.
            text.setTextSize(index == currentItem ? maxTextSize : minTextSize);
            // The contains check keeps a reused view from being listed twice; nothing in this
            // class removes entries.
            if (!textViews.contains(text)) {
                textViews.add(text);
            }
        }
        return view;
    }
}
