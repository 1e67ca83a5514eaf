package com.belvitia.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns vertical swipes into part changes. Always returns false, so the view still gets the touch.
 */
class SwipeTouchListener
  implements View.OnTouchListener
{
  final ComicPortraitViewActivity activity;

  SwipeTouchListener(ComicPortraitViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.activity.downY = event.getY();
      break;
    // The swipe must exceed pageSpacing. For example, down 800 and up 500 with spacing
    // 200 is 300 upward, which goes to the next part.
    case MotionEvent.ACTION_UP:
      this.activity.upY = event.getY();
      // swipe up past the last page goes to the next part, swipe down on the first page to the previous one
      if (((this.activity.lastVisibleIndex > this.activity.pageList.size()) || ((this.activity.lastVisibleIndex == 0) && (this.activity.pageList.size() == 1))) && (this.activity.downY - this.activity.upY > this.activity.pageSpacing))
      {
        this.activity.goNextPart();
        break;
      }
      if ((this.activity.lastVisibleIndex == 0) && (this.activity.upY - this.activity.downY > this.activity.pageSpacing))
        this.activity.goPrevPart();
      break;
    default:
      break;
    }
    return false;
  }
}
