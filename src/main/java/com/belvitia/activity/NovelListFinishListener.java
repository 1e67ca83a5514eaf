package com.belvitia.activity;

import android.view.View;

/**
 * Click handler that closes the novel list screen.
 */
class NovelListFinishListener
  implements View.OnClickListener
{
  final NovelListActivity activity;
  
  NovelListFinishListener(NovelListActivity paramNovelListActivity)
  {
    this.activity = paramNovelListActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
