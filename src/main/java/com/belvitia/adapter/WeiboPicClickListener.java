/*
 * Opens the image preview for a post when a thumbnail is tapped. It passes the post's picture list
 * in a Bundle under "mBundle", the tapped index as "position" and a fixed "from" value.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvitia.activity.BlogImagePreviewActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.WeiboPicUrlBean;

import java.util.ArrayList;

class WeiboPicClickListener implements View.OnClickListener {
    final WeiboPicAdapter adapter;
    final int position;

    WeiboPicClickListener(WeiboPicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, BlogImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<WeiboPicUrlBean> picUrls;
        // forwarded posts show the pictures of the original post
        if ("3".equals(adapter.weiboDetail.type)) {
            // Type "3" requires forwardinfo to be non-null.
            picUrls = adapter.weiboDetail.forwardinfo.picurls;
        } else {
            picUrls = adapter.weiboDetail.picurls;
        }
        bundle.putSerializable("picurls", picUrls);
        intent.putExtra("mBundle", bundle);
        // The index is the grid position, so it lands on the tapped picture only if the grid was
        // built from this same list.
        intent.putExtra("position", position);
        intent.putExtra("from", "NewWeiboDetailActivity");
        com.umeng.a.f.b(adapter.context, "weibo", adapter.context.getResources().getString(R.string.weibo_detail_image_clicked));
        adapter.context.startActivity(intent);
    }
}
