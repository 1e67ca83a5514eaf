/*
 * Opens NewMyDiscussHomeActivity with flag 1, then posts the string "11" on the default EventBus.
 * Subscribers to String events receive it after the start has been requested.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import de.greenrobot.event.EventBus;

class MyDiscussClickListener
  implements View.OnClickListener
{
  final CommunityBlogActivity activity;

  MyDiscussClickListener(CommunityBlogActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, NewMyDiscussHomeActivity.class);
    intent.putExtra("flag", 1);
    this.activity.startActivity(intent);
    EventBus.getDefault().post("11");
  }
}
