/*
 * Renders a book row of type code 103 from a LinkTopicBean, showing a title, a summary line, a
 * cover image, and a hot icon with a formatted count. The hot icon and the count are always shown
 * or hidden together.
 */
package com.belvitia.bean;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.belvitia.activity.R;
import com.belvitia.topic.LinkTopicBean;
import com.belvitia.utils.CountFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RmListType4 extends RmListBasicType<LinkTopicBean, RmListType4.Viewholder> {

    @Override
    public int getType(LinkTopicBean bean) {
        return 103;
    }

    @Override
    public RecyclerViewHolder buildHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // but leaves attaching the row to RecyclerView.
        return new Viewholder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recommend_typeview4, parent, false));
    }

    @Override
    public void bindDataToHolder(Viewholder holder, LinkTopicBean data, int position) {
        holder.bookName.setText(data.getTitle());
        // getAuthorName() supplies the hot number after formatting by CountFormatUtils.format.
        holder.hotNumber.setText(CountFormatUtils.format(data.getAuthorName()));
        holder.newstChapterTip.setText(data.getSummary());
        holder.hotIcon.setVisibility(data.isFinished() ? View.VISIBLE : View.GONE);
        holder.hotNumber.setVisibility(data.isFinished() ? View.VISIBLE : View.GONE);
        // These two calls run after the isFinished() ones, so the final visibility of the icon and
        // the number depends only on getAuthorName(): an empty value hides both, and any text
        // shows both.
        holder.hotIcon.setVisibility(TextUtils.isEmpty(data.getAuthorName()) ? View.GONE : View.VISIBLE);
        holder.hotNumber.setVisibility(TextUtils.isEmpty(data.getAuthorName()) ? View.GONE : View.VISIBLE);
        // No load runs for an empty cover, so a reused holder keeps its earlier cover image.
        if (!TextUtils.isEmpty(data.getCover())) {
            ImageLoader.getInstance().displayImage(data.getCover(), holder.coverImg, imageOptions, null);
        }
    }

    /**
     * Looks up the row's five child views once per holder, so later binds need no findViewById
     * calls.
     */
    public static class Viewholder extends RecyclerViewHolder {
        ImageView coverImg, hotIcon;
        TextView bookName, newstChapterTip, hotNumber;

        public Viewholder(View itemView) {
            this(itemView, null, null);
        }

        public Viewholder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            coverImg = (ImageView) itemView.findViewById(R.id.rmTypeView4_coverImg);
            hotIcon = (ImageView) itemView.findViewById(R.id.rmTypeView4_hotIcon);
            bookName = (TextView) itemView.findViewById(R.id.rmTypeView4_bookName);
            newstChapterTip = (TextView) itemView.findViewById(R.id.rmTypeView4_newstChapterTip);
            hotNumber = (TextView) itemView.findViewById(R.id.rmTypeView4_hotNumber);
        }
    }


}
