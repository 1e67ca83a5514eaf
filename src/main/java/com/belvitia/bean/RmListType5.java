/*
 * Renders a VisitBookTopicBean as one row holding a horizontal RecyclerView of its comics. Each
 * bind builds a fresh adapter and layout manager. A tap on a comic becomes a banner-shaped JSON
 * payload posted on EventBus, so whoever subscribes to TopicEntry opens the page, not this class.
 */
package com.belvitia.bean;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.belvitia.activity.R;
import com.belvitia.adapter.VisitBookRecyclerAdapter;
import com.belvitia.blog.RecommendFragment;
import com.belvitia.topic.TopicEntry;
import com.belvitia.topic.VisitBookTopicBean;
import com.belvitia.utils.JsonUtils;

import de.greenrobot.event.EventBus;

/**
 * Horizontal strip of comics for VisitBookTopicBean, using view type 104. A tap on a comic opens
 * its detail page (target method 4).
 */
public class RmListType5 extends RmListBasicType<VisitBookTopicBean, RmListType5.Viewholder> {

    @Override
    public int getType(VisitBookTopicBean bean) {
        return 104;
    }

    @Override
    public RecyclerViewHolder buildHolder(ViewGroup parent) {
        return new Viewholder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recommend_typeview5, parent, false));
    }

    @Override
    public void bindDataToHolder(Viewholder holder, VisitBookTopicBean data, int position) {
        // A new adapter on every bind keeps a recycled row from showing the previous topic's
        // books, at the cost of rebuilding it each time the row is bound.
        final VisitBookRecyclerAdapter adapter = new VisitBookRecyclerAdapter(R.layout.book_item_new, imageOptions, false);
        holder.recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(manager);

        adapter.setItemClickListener(new RecyclerViewHolder.OnItemClickListener() {
            @Override
            public void OnItemClick(View itemview, int position) {
                // The click position is converted with toDataPosition before getItem, because the
                // adapter's view positions and data positions can differ.
                VisitBookModel book = (VisitBookModel) adapter.getItem(adapter.toDataPosition(position));
                BookShopBannerBean banner = new BookShopBannerBean();
                banner.targetmethod = "4";
                banner.targetargument = book.bigbook_id;
                // The banner bean only carries the target. It is turned into JSON and tagged with
                // RecommendFragment's simple name so that the subscriber can tell where the event
                // came from.
                EventBus.getDefault().post(new TopicEntry(RecommendFragment.class.getSimpleName(), JsonUtils.toJson(banner)));
            }
        });

        // Data is set after the click listener, from the topic's getVisitBooks list.
        adapter.setData(data.getVisitBooks());
    }

    public static class Viewholder extends RecyclerViewHolder {
        RecyclerView recyclerView;

        /**
         * The one-argument constructor passes null listeners; taps are handled by the inner
         * adapter's listener instead.
         */
        public Viewholder(View itemView) {
            this(itemView, null, null);
        }

        public Viewholder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rmTypeView5_recyclerview);
        }
    }
}
