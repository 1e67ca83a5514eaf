/*
 * Click handler on the update screen that opens SearchActivity with no extras.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class UpdateSearchClickListener
  implements android.view.View.OnClickListener
{

  public void onClick(View view)
  {
    activity.startActivity(new Intent(activity, SearchActivity.class));
  }

  UpdateSearchClickListener(UpdateActivity activity)
  {
    this.activity = activity;
  }

  final UpdateActivity activity;
}
