/*
 * Treats a click on any list item the same way, whatever its position. It opens
 * ApplyTopicHostHintActivity, forwards the topicName extra from the host's own launch intent along
 * with a fixed literal, and finishes the host so it leaves the back stack.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ApplyTopicItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ApplyTopicHostActivity activity;
  
  ApplyTopicItemClickListener(ApplyTopicHostActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Intent intent = new Intent(this.activity, ApplyTopicHostHintActivity.class);
    intent.putExtra("topicName", this.activity.getIntent().getStringExtra("topicName"));
    intent.putExtra("custom_service_QQ", "123456789");
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
