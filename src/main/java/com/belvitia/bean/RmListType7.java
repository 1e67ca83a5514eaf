/*
 * Renders a row of type code 106 from an ActionTopicBean, showing a title, an optional subtitle, a
 * formatted hot number, a hot icon taken from a resource id, and a cover image. buildHolder
 * inflates without a parent, so the layout's root params are not applied.
 */
package com.belvitia.bean;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.belvitia.activity.R;
import com.belvitia.topic.ActionTopicBean;
import com.belvitia.utils.CountFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RmListType7 extends RmListBasicType<ActionTopicBean, RmListType7.Viewholder> {
    @Override
    public int getType(ActionTopicBean bean) {
        return 106;
    }

    @Override
    public void bindDataToHolder(Viewholder holder, ActionTopicBean data, int position) {
        holder.title.setText(data.getSubtitle());
        // getIconUrl() is the subtitle text, and an empty value also hides the subtitle below, so
        // no blank line is left.
        holder.subTitle.setText(data.getIconUrl());
        // getTitle() is the value passed through CountFormatUtils.format for the hot number.
        holder.hotNumber.setText(CountFormatUtils.format(data.getTitle()));
        holder.subTitle.setVisibility(TextUtils.isEmpty(data.getIconUrl()) ? View.GONE : View.VISIBLE);
        // getActionType() is passed straight to setImageResource, so it must hold a drawable
        // resource id.
        holder.hotIcon.setImageResource(data.getActionType());
        // Skipped when the label is empty, so the holder keeps its earlier cover.
        if (!TextUtils.isEmpty(data.getLabel())) {
            ImageLoader.getInstance().displayImage(data.getLabel(), holder.coverImg, imageOptions, null);
        }
    }

    @Override
    public RecyclerViewHolder buildHolder(ViewGroup parent) {
        return new Viewholder(View.inflate(parent.getContext(), R.layout.layout_recommend_typeview7, null));
    }

    public static class Viewholder extends RecyclerViewHolder {
        ImageView coverImg, hotIcon;
        TextView title;
        TextView subTitle;
        TextView hotNumber;

        public Viewholder(View itemView) {
            this(itemView, null, null);
        }

        public Viewholder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            coverImg = (ImageView) itemView.findViewById(R.id.rmTypeView7_coverImg);
            hotIcon = (ImageView) itemView.findViewById(R.id.rmTypeView7_hotIcon);
            title = (TextView) itemView.findViewById(R.id.rmTypeView7_title);
            subTitle = (TextView) itemView.findViewById(R.id.rmTypeView7_subTitle);
            hotNumber = (TextView) itemView.findViewById(R.id.rmTypeView7_hotNumber);
        }
    }

}
