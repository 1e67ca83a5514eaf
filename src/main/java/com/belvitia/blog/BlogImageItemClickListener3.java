/*
 * Handles a tap on a cell of a post's picture grid. Cells that fall inside the picture list open a
 * full preview of the pictures, and cells past its end open the post detail screen for a result.
 * For forwarded posts (type "3") the pictures come from forwardinfo rather than from the post
 * itself.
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

class BlogImageItemClickListener3 implements AdapterView.OnItemClickListener {
    private final TalentDiscussFragment.BlogListAdapter holder;
    private final int position;
    private final BlogListBean bean;

    BlogImageItemClickListener3(TalentDiscussFragment.BlogListAdapter blogListAdapter, BlogListBean blogListBean, int position) {
        this.holder = blogListAdapter;
        this.bean = blogListBean;
        this.position = position;
    }

    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // With three pictures, indexes 0 to 2 go to the preview and index 3 or more takes this
        // branch; the same type test picks which list is counted.
        if (index >= (bean.type.equals("3") ? bean.forwardinfo.picurls.size() : bean.picurls.size())) {
            f.b(holder.owner.getActivity(), "weibo", holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
            // The row position is stored before the detail screen starts, as in the other detail
            // listeners.
            holder.owner.selectedPos = position;
            Intent intent = new Intent(holder.owner.getActivity(), NewWeiboDetailActivity.class);
            intent.putExtra("id", bean.id);
            holder.owner.startActivityForResult(intent, 22);
        } else {
            Intent intent = new Intent(holder.owner.getActivity(), BlogImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            if (bean.type.equals("3")) {
                bundle.putSerializable("picurls", bean.forwardinfo.picurls);
            } else {
                bundle.putSerializable("picurls", bean.picurls);
            }
            // The whole picture list travels inside a Bundle under "mBundle", with the tapped
            // index sent as "position".
            intent.putExtra("mBundle", bundle);
            intent.putExtra("position", index);
            holder.owner.startActivity(intent);
        }
    }
}
