/*
 * Renders one recommendation row of type code 100 from a BookTopicBean, as a handler plugged into
 * RmListBasicType. buildHolder inflates the row layout and caches its four child views in
 * Viewholder. bindDataToHolder then fills those views for each position, loading the icon with the
 * imageOptions field inherited from the base class.
 */
package com.belvitia.bean;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.belvitia.activity.R;
import com.belvitia.topic.BookTopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RmListType1 extends RmListBasicType<BookTopicBean, RmListType1.Viewholder> {

    @Override
    public int getType(BookTopicBean bean) {
        return 100;
    }

    @Override
    public RecyclerViewHolder buildHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // but leaves attaching the row to RecyclerView.
        return new Viewholder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recommend_typeview1, parent, false));
    }

    @Override
    public void bindDataToHolder(Viewholder holder, BookTopicBean data, int position) {
        // The gap line is hidden only for position 0, so the list does not open with a separator.
        holder.gap.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        Resources resources = holder.itemView.getContext().getResources();
        holder.more.setVisibility(data.isEnabled() ? View.VISIBLE : View.INVISIBLE);
        int def = resources.getColor(R.color.gray_333333);
        // A nonzero getIndex() is used directly as a color resource id, and 0 falls back to
        // gray_333333; for example, an index of 0 gives the default dark gray title.
        int index = data.getIndex() != 0 ? resources.getColor(data.getIndex()) : def;
        holder.title.setTextColor(index);
        // The title text comes from getUrl(), and getTitle() below is loaded as the icon's image
        // address.
        holder.title.setText(data.getUrl());
        // With an empty getTitle() no load runs and nothing clears the icon, so a reused holder
        // keeps the image from its earlier row.
        if (!TextUtils.isEmpty(data.getTitle())) {
            ImageLoader.getInstance().displayImage(data.getTitle(), holder.icon, imageOptions, null);
        }
        // The tag is rewritten on every bind, so it always holds the position this holder was last
        // bound to.
        holder.more.setTag(position);
    }

    public static class Viewholder extends RecyclerViewHolder {
        View gap, more;
        ImageView icon;
        TextView title;

        public Viewholder(View itemView) {
            this(itemView, null, null);
        }

        public Viewholder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            gap = itemView.findViewById(R.id.typeData1_LineGap);
            more = itemView.findViewById(R.id.rmTypeView1_more);
            icon = (ImageView) itemView.findViewById(R.id.rmTypeView1_icon);
            title = (TextView) itemView.findViewById(R.id.rmTypeView1_title);
        }
    }


}
