/*
 * Handles clicks in a post's picture grid. Cells whose index is below the picture count open an
 * image preview starting at that picture; any later cell opens the post detail. The picture list
 * comes from the forwarded post for type "3" and from the post itself otherwise.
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
import com.umeng.a.f;

class BlogItemClickListener2 implements AdapterView.OnItemClickListener {
    /**
     * This is the list row of the post. It is separate from the grid cell index that onItemClick
     * receives under the same name.
     */
    final int position;
    final BlogListBean blog;
    final BookBlogFragment.BlogListAdapter fragment;

    BlogItemClickListener2(BookBlogFragment.BlogListAdapter fragment, BlogListBean blog, int position){
        this.fragment = fragment;
        this.blog = blog;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // cells past the pictures open the post itself
        if(position >= (blog.type.equals("3")?blog.forwardinfo.picurls.size():blog.picurls.size())){
            f.b(fragment.owner.getActivity(), "weibo", fragment.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
            // This uses this.position because the parameter named position is the grid cell, not
            // the list row.
            fragment.owner.selectedPosition = this.position;
            Intent detailIt = new Intent(fragment.owner.getActivity(), NewWeiboDetailActivity.class);
            detailIt.putExtra("id", blog.id);
            fragment.owner.startActivityForResult(detailIt, 22);
        }else {
            Intent preIt = new Intent(fragment.owner.getActivity(), BlogImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            // The whole picture list goes in a Bundle under "picurls", wrapped as extra "mBundle".
            // The clicked cell goes under "position", so the preview can start there.
            bundle.putSerializable("picurls", blog.type.equals("3") ? blog.forwardinfo.picurls : blog.picurls);
            preIt.putExtra("mBundle", bundle);
            preIt.putExtra("position", position);
            // Started without a request code, so selectedPosition is left unchanged on this path.
            fragment.owner.startActivity(preIt);
        }
    }
}
