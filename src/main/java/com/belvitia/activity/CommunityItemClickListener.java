/*
 * List item handler that looks up the tapped DiscussBookListBean in the activity's notice adapter
 * and opens WallpaperDetailActivity with that bean's community id and item id.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.DiscussBookListBean;

class CommunityItemClickListener implements AdapterView.OnItemClickListener {
    final Community_Activity activity;

    CommunityItemClickListener(Community_Activity ctx) {
        this.activity = ctx;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // With no adapter set the tap is ignored, since there is no bean to read.
        if (activity.noticeAdapter != null) {
            DiscussBookListBean itemBean = (DiscussBookListBean) activity.noticeAdapter
                .getItem(position);
            Intent intent = new Intent(activity, WallpaperDetailActivity.class);
            intent.putExtra("communityid", itemBean.communityid);
            intent.putExtra("id", itemBean.id);
            activity.startActivity(intent);
        }
    }
}
