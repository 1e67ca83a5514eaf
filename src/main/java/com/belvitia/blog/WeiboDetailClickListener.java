/*
 * Opens a post's detail screen from its nine-picture adapter, calling f.b with the "weibo" label
 * and a string resource, then starting NewWeiboDetailActivity for a result with request code 22.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.umeng.a.f;

class WeiboDetailClickListener implements View.OnClickListener {
    private final TalentDiscussFragment.NinePicAdapter holder;

    WeiboDetailClickListener(TalentDiscussFragment.NinePicAdapter ninePicAdapter) {
        this.holder = ninePicAdapter;
    }

    public void onClick(View v) {
        f.b(this.holder.owner.getActivity(), "weibo", this.holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        // Position and blogId are read from the adapter when tapped, not captured at construction,
        // so they reflect the adapter's values at that moment.
        this.holder.owner.selectedPos = this.holder.position;
        Intent intent = new Intent(this.holder.owner.getActivity(), NewWeiboDetailActivity.class);
        intent.putExtra("id", this.holder.blogId);
        this.holder.owner.startActivityForResult(intent, 22);
    }
}
