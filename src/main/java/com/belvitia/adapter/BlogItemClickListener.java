/*
 * Handles taps on the cells of a blog entry's picture grid. A tap either previews one picture or
 * opens the entry's detail screen. Positions below the picture count are pictures, and any
 * position at or past that count stands for the rest of the entry.
 */
package com.belvitia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.activity.BlogImagePreviewActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogItemClickListener implements AdapterView.OnItemClickListener {
    final BlogSearchAdapter adapter;
    final BlogListBean blog;

    BlogItemClickListener(BlogSearchAdapter adapter, BlogListBean blog) {
        this.adapter = adapter;
        this.blog = blog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picture list is forwardinfo's for type "3", otherwise the entry's own. For example,
        // with 3 pictures, positions 0 to 2 preview and position 3 opens the detail.
        if (position >= (blog.type.equals("3") ? blog.forwardinfo.picurls.size() : blog.picurls.size())) { // 点击包括文字在内的整个条目
            com.umeng.a.f.b(adapter.context, "weibo", adapter.context.getResources().getString(R.string.umeng_weibo_bloglist_to_detail)); // 友盟统计
            Intent intent = new Intent(adapter.context, NewWeiboDetailActivity.class); // 跳转微博详情页
            // The detail screen is started for a result with request code 22, so adapter.context
            // must be an Activity or the cast throws.
            intent.putExtra("id", blog.id);
            ((Activity) adapter.context).startActivityForResult(intent, 22);
        } else { // 点击条目中的图片
            Intent intent = new Intent(adapter.context,
                    BlogImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("picurls", (blog.type.equals("3") ? blog.forwardinfo.picurls : blog.picurls));
            intent.putExtra("mBundle", bundle);
            // The tapped position is also the index into the picture list sent above, so the
            // preview can start at that picture.
            intent.putExtra("position", position);
            adapter.context.startActivity(intent);
        }
    }
}
