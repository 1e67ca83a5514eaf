/*
 * Handles taps on a post's picture grid in BlogFeedFragment. A cell index inside the picture list
 * opens BlogImagePreviewActivity at that picture. A cell past the end opens NewWeiboDetailActivity
 * for the whole post. The picture list is forwardinfo.picurls for type "3" posts and picurls
 * otherwise.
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

class ImagePreviewClickListener implements AdapterView.OnItemClickListener {
    final BlogFeedFragment.BlogListAdapter holder;
    final BlogListBean blog;
    final int position;

    ImagePreviewClickListener(BlogFeedFragment.BlogListAdapter blogListAdapter, BlogListBean blogListBean, int p) {
        this.holder=blogListAdapter;
        this.blog=blogListBean;
        this.position=p;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int pos, long id) {
        // Cells past the last picture open the post itself
        if (pos >= (blog.type.equals("3") ? blog.forwardinfo.picurls
                .size() : blog.picurls.size())) {

            com.umeng.a.f.b(holder.owner.getActivity(), "weibo",holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));

            // The row is stored on the fragment before launching, so it is already set when the
            // result for request code 22 comes back.
            holder.owner.selectedPosition = position;
            Intent intent = new Intent(holder.owner.getActivity(), NewWeiboDetailActivity.class);
            intent.putExtra("id", blog.id);
            holder.owner.startActivityForResult(intent, 22);
        } else {
            // With 3 pictures, pos 0 to 2 reach this branch; pos 3 or more took the branch above.
            Intent i = new Intent(holder.owner.getActivity(),
                    BlogImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            // The whole list goes in a Bundle as Serializable, and pos picks the start picture, so
            // tapping cell 1 previews the second picture.
            bundle.putSerializable("picurls", blog.type.equals("3")
                    ? blog.forwardinfo.picurls : blog.picurls);
            i.putExtra("mBundle", bundle);
            i.putExtra("position", pos);
            holder.owner.startActivity(i);
        }
    }
}
