/*
 * Row holding one data object, with its view type derived from that data; bindHolder passes the
 * data on to the typed bindDataToHolder, and subclasses still supply buildHolder from
 * MultiTypeItem.
 */
package com.quadelia.hfrecyleviewlib;

/**
 * A row of the multi-type adapter that carries one data object; the view type comes from it.
 */
public abstract class DataItem<T, VH extends RecyclerViewHolder> implements MultiTypeItem {

    private T data;

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    @Override
    public int getType() {
        return getType(data);
    }

    public abstract int getType(T data);

    public abstract void bindDataToHolder(VH holder, T data, int position);

    @SuppressWarnings("unchecked")
    @Override
    public void bindHolder(RecyclerViewHolder holder, int position) {
        // The cast is unchecked, so a holder that is not a VH fails here with ClassCastException.
        bindDataToHolder((VH) holder, data, position);
    }
}
