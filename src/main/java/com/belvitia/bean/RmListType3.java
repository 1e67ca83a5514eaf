/*
 * Renders a ranked row of type code 102 from a ComicTopicBean2, showing a name, a formatted hot
 * count, tags, a cover and a rank marker. The rank appears as a drawable looked up by name when
 * one exists, or else as number text inside topPosLay. bindDataToHolder toggles the two, so only
 * one of them is visible at a time.
 */
package com.belvitia.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.belvitia.activity.R;
import com.belvitia.topic.ComicTopicBean2;
import com.belvitia.utils.CountFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RmListType3 extends RmListBasicType<ComicTopicBean2, RmListType3.Viewholder> {
    @Override
    public int getType(ComicTopicBean2 bean) {
        return 102;
    }

    @Override
    public RecyclerViewHolder buildHolder(ViewGroup parent) {
        // View.inflate with a null root drops the layout params declared on the layout's root
        // element, unlike inflating against the parent.
        return new Viewholder(View.inflate(parent.getContext(), R.layout.layout_recommend_typeview3, null));
    }

    @Override
    public void bindDataToHolder(Viewholder holder, ComicTopicBean2 data, int position) {
        holder.bookName.setText(data.getSubtitle());
        // getLinkUrl() is passed through CountFormatUtils.format and shown as the hot number, and
        // getImageUrl() below becomes the tag text.
        holder.hotNumber.setText(CountFormatUtils.format(data.getLinkUrl()));
        holder.tags.setText(data.getImageUrl());
        Context context = holder.itemView.getContext();
        // Looks up a drawable named "ic_top_flag_" plus the position, for example "ic_top_flag_2"
        // for position 2; getIdentifier returns 0 when this package has no drawable of that name.
        int id = context.getResources().getIdentifier("ic_top_flag_" + data.getPosition(), "drawable", context.getPackageName());
        if (id != 0) {
            // INVISIBLE rather than GONE keeps the space of both markers reserved, so the row does
            // not shift between ranks with and without an icon.
            holder.topPosLay.setVisibility(View.INVISIBLE);
            holder.topIcon.setVisibility(View.VISIBLE);
            holder.topIcon.setImageResource(id);
        } else {
            holder.topPosLay.setVisibility(View.VISIBLE);
            holder.topIcon.setVisibility(View.INVISIBLE);
            // With no matching drawable the rank shows as text; for example, if no ic_top_flag_7
            // exists, position 7 displays "7".
            holder.topPos.setText(data.getPosition() + "");
        }
        // Skipped when the title is empty, so a reused holder keeps the cover it last showed.
        if (!TextUtils.isEmpty(data.getTitle())) {
            ImageLoader.getInstance().displayImage(data.getTitle(), holder.coverImg, imageOptions, null);
        }
    }

    public static class Viewholder extends RecyclerViewHolder {
        ImageView coverImg, topIcon;
        TextView topPos, bookName, tags, hotNumber;
        //包裹排序文字，topIcon有图时隐藏
        View topPosLay;

        public Viewholder(View itemView) {
            this(itemView, null, null);
        }

        public Viewholder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            coverImg = (ImageView) itemView.findViewById(R.id.rmTypeView3_coverImg);
            topIcon = (ImageView) itemView.findViewById(R.id.rmTypeView3_topIcon);
            topPos = (TextView) itemView.findViewById(R.id.rmTypeView3_topPos);
            bookName = (TextView) itemView.findViewById(R.id.rmTypeView3_bookName);
            tags = (TextView) itemView.findViewById(R.id.rmTypeView3_tags);
            hotNumber = (TextView) itemView.findViewById(R.id.rmTypeView3_hotNumber);
            topPosLay = itemView.findViewById(R.id.rmTypeView3_topPosLay);
        }
    }


}
