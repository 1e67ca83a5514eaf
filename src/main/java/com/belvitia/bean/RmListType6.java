/*
 * Renders a horizontally scrolling banner strip of type code 105 from a BannerTopicBean. Each bind
 * builds a fresh BookShopBannerAdapter2 and a horizontal LinearLayoutManager for the nested
 * RecyclerView, then feeds the adapter getBanners(). Item clicks post the tapped banner as JSON on
 * the default EventBus. The nested list's tag records whether its spacing decoration has already
 * been added.
 */
package com.belvitia.bean;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.quadelia.hfrecyleviewlib.HorizontalSpacingItemDecoration;
import com.belvitia.activity.R;
import com.belvitia.adapter.BookShopBannerAdapter2;
import com.belvitia.blog.RecommendFragment;
import com.belvitia.topic.BannerTopicBean;
import com.belvitia.topic.TopicEntry;
import com.belvitia.utils.JsonUtils;

import de.greenrobot.event.EventBus;

public class RmListType6 extends RmListBasicType<BannerTopicBean, RmListType6.Viewholder> {

    @Override
    public int getType(BannerTopicBean bean) {
        return 105;
    }

    @Override
    public RecyclerViewHolder buildHolder(ViewGroup parent) {
        return new Viewholder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recommend_typeview6, parent, false));
    }

    @Override
    public void bindDataToHolder(Viewholder holder, BannerTopicBean data, int position) {
        // A new adapter on each bind replaces whatever adapter a reused holder carried, so banners
        // and listeners from an earlier row are dropped.
        BookShopBannerAdapter2 adapter = new BookShopBannerAdapter2(R.layout.layout_recommend_typeview6_coverimg);
        adapter.setImageOptions(imageOptions);
        holder.recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(manager);

        // Decorations accumulate on a RecyclerView and holders get rebound, so the tag marks that
        // one was already added; without this check, every rebind would add another decoration and
        // widen the spacing.
        if (holder.recyclerView.getTag() == null) {
            HorizontalSpacingItemDecoration decoration = new HorizontalSpacingItemDecoration(8, 0);
            holder.recyclerView.addItemDecoration(decoration);
            holder.recyclerView.setTag(decoration);
        }

        adapter.setItemClickListener(new RecyclerViewHolder.OnItemClickListener() {
            @Override
            public void OnItemClick(View itemview, int position) {
                // The click position goes through toDataPosition before getItem, and the result is
                // cast to BookShopBannerBean.
                BookShopBannerBean bean = (BookShopBannerBean) adapter.getItem(adapter.toDataPosition(position));
                //点击后将横幅数据转成 JSON 通过 EventBus 发出
                EventBus.getDefault().post(new TopicEntry(RecommendFragment.class.getSimpleName(), JsonUtils.toJson(bean)));
            }
        });

        // The data is set last, after the adapter, layout manager, decoration and click listener
        // are all in place.
        adapter.setData(data.getBanners());
    }

    public static class Viewholder extends RecyclerViewHolder {
        RecyclerView recyclerView;

        public Viewholder(View itemView) {
            this(itemView, null, null);
        }

        public Viewholder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rmTypeView6_recyclerview);
        }
    }


}
