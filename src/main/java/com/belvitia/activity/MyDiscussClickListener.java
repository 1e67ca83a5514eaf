package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import de.greenrobot.event.EventBus;

/**
 * Opens NewMyDiscussHomeActivity with flag 1, then posts the String "11" on the default EventBus.
 */
class MyDiscussClickListener
  implements View.OnClickListener
{
  final CommunityBlogActivity activity;

  MyDiscussClickListener(CommunityBlogActivity paramCommunityBlogActivity)
  {
    this.activity = paramCommunityBlogActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, NewMyDiscussHomeActivity.class);
    localIntent.putExtra("flag", 1);
    this.activity.startActivity(localIntent);
    EventBus.getDefault().post("11");
  }
}
