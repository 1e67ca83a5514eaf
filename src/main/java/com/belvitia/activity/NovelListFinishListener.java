/*
 * Click handler that finishes NovelListActivity, whichever view was clicked.
 */
package com.belvitia.activity;

import android.view.View;

class NovelListFinishListener
  implements View.OnClickListener
{
  final NovelListActivity activity;
  
  NovelListFinishListener(NovelListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
