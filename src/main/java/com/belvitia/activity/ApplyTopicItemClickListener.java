package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Any item click opens the hint screen with topicName forwarded from this activity's intent. This
 * screen then finishes, so back does not return to it.
 */
class ApplyTopicItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ApplyTopicHostActivity activity;
  
  ApplyTopicItemClickListener(ApplyTopicHostActivity paramApplyTopicHostActivity)
  {
    this.activity = paramApplyTopicHostActivity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Intent localIntent = new Intent(this.activity, ApplyTopicHostHintActivity.class);
    localIntent.putExtra("topicName", this.activity.getIntent().getStringExtra("topicName"));
    localIntent.putExtra("custom_service_QQ", "123456789");
    this.activity.startActivity(localIntent);
    this.activity.finish();
  }
}
