package com.quadelia.hfrecyleviewlib;

/**
 * A row of the multi-type adapter that carries one data object; the view type comes from it.
 */
public abstract class a_2<T, VH extends c_2> implements m_2 {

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
    public void a(c_2 holder, int position) {
        bindDataToHolder((VH) holder, data, position);
    }
}
