/*
 * Renders an image-only row of type code 107 from a TextTopicBean into a RoundedImageView, loading
 * getText() as the image address. An empty value hides the row.
 */
package com.belvitia.bean;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.R;
import com.belvitia.topic.TextTopicBean;
import com.belvitia.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RmListTypeRadius2 extends RmListBasicType<TextTopicBean, RmListTypeRadius2.Viewholder> {

    @Override
    public int getType(TextTopicBean bean) {
        return 107;
    }

    @Override
    public com.quadelia.hfrecyleviewlib.RecyclerViewHolder buildHolder(ViewGroup parent) {
        // View.inflate with a null root ignores the layout params of the root element.
        return new Viewholder(View.inflate(parent.getContext(), R.layout.layout_recommend_typeview_radius2, null));
    }

    @Override
    public void bindDataToHolder(Viewholder holder, TextTopicBean data, int position) {
        if (!TextUtils.isEmpty(data.getText())) {
            // Holders are reused, so the row must be made visible again after an earlier empty
            // bind hid it.
            holder.itemView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(data.getText(), holder.img, imageOptions, null);
        } else
            holder.itemView.setVisibility(View.GONE);
    }

    public static class Viewholder extends com.quadelia.hfrecyleviewlib.RecyclerViewHolder {
        RoundedImageView img;

        public Viewholder(View itemView) {
            this(itemView, null, null);
        }

        public Viewholder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            img = (RoundedImageView) itemView.findViewById(R.id.rmTypeViewRadius2_img);
        }
    }


}
