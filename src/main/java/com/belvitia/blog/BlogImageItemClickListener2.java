/*
 * Handles taps on a blog item's picture grid. A tap on a real picture opens a full-screen preview
 * at that picture. A tap on any cell past the last picture opens the blog's detail page instead.
 * When type is "3", the pictures come from forwardinfo rather than from the bean itself.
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

class BlogImageItemClickListener2 implements AdapterView.OnItemClickListener {
    final WeiboListFragment.BlogListAdapter holder;
    final BlogListBean bean;
    /**
     * Row index of the blog in the list. This is separate from the grid cell index position_ that
     * onItemClick receives.
     */
    final int position;

    BlogImageItemClickListener2(WeiboListFragment.BlogListAdapter holder, BlogListBean bean, int position) {
        this.holder = holder;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position_, long id) {
        // With 3 pictures, cells 0 to 2 open the preview and cell 3 or later goes to the detail
        // page.
        if (position_ >= (bean.type.equals("3") ? bean.forwardinfo.picurls.size() : bean.picurls.size())) {
            // 点击位置超出图片数量时跳转到详情
            com.umeng.a.f.b(holder.fragment.getActivity(), "weibo",
                    holder.fragment.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
            // The row index is stored on the fragment before the detail page starts with request
            // code 22.
            holder.fragment.selectedBlogPosition = position;

            Intent intent = new Intent(holder.fragment.getActivity(), NewWeiboDetailActivity.class);
            intent.putExtra("id", bean.id);
            holder.fragment.startActivityForResult(intent, 22);
        } else {
            Intent intent = new Intent(holder.fragment.getActivity(), BlogImagePreviewActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("picurls", bean.type.equals("3") ? bean.forwardinfo.picurls : bean.picurls);
            intent.putExtra("mBundle", mBundle);
            intent.putExtra("position", position_);
            holder.fragment.startActivity(intent);
        }
    }
}
