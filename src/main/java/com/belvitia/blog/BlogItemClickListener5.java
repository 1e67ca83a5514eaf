/*
 * Handles taps on a blog row's image grid. The picture count comes from the forwarded post when
 * type is "3", and from the blog itself otherwise. A tap at an index past those pictures takes the
 * same path as BlogDetailClickListener6, request code 22 included. A tap on a picture opens
 * BlogImagePreviewActivity with that picture list and the tapped index.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.activity.BlogImagePreviewActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogItemClickListener5 implements AdapterView.OnItemClickListener {

    final BlogListFragment2.BlogListAdapter holder;
    final BlogListBean blog;
    final int position;

    BlogItemClickListener5(final BlogListFragment2.BlogListAdapter adapter, final BlogListBean blogBean, final int itemPosition) {
        this.holder = adapter;
        this.blog = blogBean;
        this.position = itemPosition;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int clickedIndex, final long id) {
        // Example: a type "3" blog whose forwarded post has 2 pictures gives num 2. Indices 0 and
        // 1 then preview, and index 2 or more opens the detail screen. The type field must be
        // non-null, and for type "3" forwardinfo and its picurls must be too.
        final int num = this.blog.type.equals("3") ? this.blog.forwardinfo.picurls.size() : this.blog.picurls.size();
        // 点击图片以外的格子时进入详情，否则预览图片
        if (clickedIndex >= num) {
            com.umeng.a.f.b(this.holder.fragment.getActivity(), "weibo", this.holder.fragment.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
            this.holder.fragment.selectedPosition = this.position;
            final Intent intent = new Intent(this.holder.fragment.getActivity(), NewWeiboDetailActivity.class);
            intent.putExtra("id", this.blog.id);
            // 判断是否是话题的主持人
            if (this.holder.fragment.topicActivity.fromTopic && this.holder.fragment.topicActivity.isHost) {
                intent.putExtra("is_ThisTopic_Host", this.holder.fragment.topicActivity.isHost);
            }
            this.holder.fragment.startActivityForResult(intent, 22);
            return;
        } else {
            final Intent intent = new Intent(this.holder.fragment.getActivity(), BlogImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            // The list is picked by the same type test as num, so the passed position is below the
            // list's size.
            bundle.putSerializable("picurls", this.blog.type.equals("3") ? this.blog.forwardinfo.picurls : this.blog.picurls);
            intent.putExtra("mBundle", bundle);
            intent.putExtra("position", clickedIndex);
            this.holder.fragment.startActivity(intent);
            return;
        }
    }
}
