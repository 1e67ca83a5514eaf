package com.quadelia.hfrecyleviewlib;

import android.view.ViewGroup;

/**
 * One row of the multi-type adapter j: its view type, the holder it builds and how it binds.
 */
public interface m_2 {

    int getType();

    c_2 buildHolder(ViewGroup parent);

    /** Binds this row to a holder built by buildHolder. */
    void a(c_2 holder, int position);
}
