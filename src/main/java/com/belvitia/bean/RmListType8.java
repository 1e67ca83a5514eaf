/*
 * Registers type code 108 for IndexTopicBean rows and inflates a fixed layout for them.
 * bindDataToHolder sets nothing, so every such row looks the same whatever the bean holds, and the
 * holder keeps no child views.
 */
package com.belvitia.bean;

import android.view.View;
import android.view.ViewGroup;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.belvitia.activity.R;

public class RmListType8 extends RmListBasicType<IndexTopicBean, RmListType8.Viewholder> {

    @Override
    public int getType(IndexTopicBean bean) {
        return 108;
    }

    @Override
    public RecyclerViewHolder buildHolder(ViewGroup parent) {
        // Inflated with a null root, so the layout's own root layout params are dropped.
        return new Viewholder(View.inflate(parent.getContext(), R.layout.layout_recommend_typeview8, null));
    }

    @Override
    public void bindDataToHolder(Viewholder holder, IndexTopicBean data, int position) {

    }

    public static class Viewholder extends RecyclerViewHolder {

        public Viewholder(View itemView) {
            this(itemView, null, null);
        }

        public Viewholder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
        }
    }

}
