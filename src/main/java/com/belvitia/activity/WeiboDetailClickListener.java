/*
 * Opens NewWeiboDetailActivity for the adapter's blogId with request code 22. It first passes a
 * string to com.umeng.a.f.b and stores the adapter's position in the activity's selectedPosition,
 * so that value is already set when the detail screen returns a result.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class WeiboDetailClickListener
  implements View.OnClickListener
{
  final CommunityBlogActivity.PicGridAdapter owner;

  WeiboDetailClickListener(CommunityBlogActivity.PicGridAdapter owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    com.umeng.a.f.b(this.owner.activity, "weibo", this.owner.activity.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
    this.owner.activity.selectedPosition = this.owner.position;
    Intent intent = new Intent(this.owner.activity, NewWeiboDetailActivity.class);
    intent.putExtra("id", this.owner.blogId);
    this.owner.activity.startActivityForResult(intent, 22);
  }
}
