/*
 * Renders an image-only row of type code 101 from a TextTopicBean, loading its getText() value as
 * the image address with the base class's imageOptions. When that value is empty, the whole row is
 * hidden instead.
 */
package com.belvitia.bean;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvitia.activity.R;
import com.belvitia.topic.TextTopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RmListType2 extends RmListBasicType<TextTopicBean, RmListType2.Viewholder> {

    @Override
    public int getType(TextTopicBean bean) {
        return 101;
    }

    @Override
    public com.quadelia.hfrecyleviewlib.RecyclerViewHolder buildHolder(ViewGroup parent) {
        return new Viewholder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recommend_typeview2, parent, false));
    }

    @Override
    public void bindDataToHolder(Viewholder holder, TextTopicBean data, int position) {
        if (!TextUtils.isEmpty(data.getText())) {
            // VISIBLE must be set explicitly because holders are reused, and a holder hidden for
            // an earlier empty row would otherwise stay GONE.
            holder.itemView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(data.getText(), holder.img, imageOptions, null);
        } else
            holder.itemView.setVisibility(View.GONE);
    }

    public static class Viewholder extends com.quadelia.hfrecyleviewlib.RecyclerViewHolder {
        ImageView img;

        public Viewholder(View itemView) {
            this(itemView, null, null);
        }

        public Viewholder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            img = (ImageView) itemView.findViewById(R.id.rmTypeView2_img);
        }
    }


}
