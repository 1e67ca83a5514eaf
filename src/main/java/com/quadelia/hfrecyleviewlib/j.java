package com.quadelia.hfrecyleviewlib;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Header/footer adapter over rows of several types: each row (m_2) builds and binds its own
 * holder. Click listeners can be set on child views of the rows by view id.
 */
public class j extends k<c_2, m_2> {

    private final SparseArray<View.OnClickListener> childClickListeners = new SparseArray<View.OnClickListener>();

    public j() {
        super(0);
    }

    /** Sets a click listener on the child view with this id in every row. */
    public void b(int viewId, View.OnClickListener listener) {
        childClickListeners.put(viewId, listener);
    }

    @Override
    public c_2 g(View view) {
        return new c_2(view);
    }

    @Override
    public void a(c_2 holder, m_2 item, int position) {
        item.a(holder, position);
        for (int n = 0; n < childClickListeners.size(); n++) {
            View child = holder.itemView.findViewById(childClickListeners.keyAt(n));
            if (child != null) {
                child.setOnClickListener(childClickListeners.valueAt(n));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int dataPosition = c(position);
        return dataPosition < 0 ? super.getItemViewType(position) : g.get(dataPosition).getType();
    }

    @Override
    public c_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        for (m_2 item : g) {
            if (item.getType() == viewType) {
                return item.buildHolder(parent);
            }
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
