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

  SwipeTouchListener(ComicPortraitViewActivity paramComicPortraitViewActivity)
  {
    this.activity = paramComicPortraitViewActivity;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    case 0:
      // ACTION_DOWN. downX holds the Y coordinate, because only vertical distance is compared.
      this.activity.downX = paramMotionEvent.getY();
      break;
    // ACTION_UP. The swipe must exceed pageSpacing. For example, down 800 and up 500 with spacing
    // 200 is 300 upward, which goes to the next part.
    case 1:
      this.activity.upY = paramMotionEvent.getY();
      // swipe up past the last page goes to the next part, swipe down on the first page to the previous one
      if (((this.activity.lastVisibleIndex > this.activity.pageList.size()) || ((this.activity.lastVisibleIndex == 0) && (this.activity.pageList.size() == 1))) && (this.activity.downX - this.activity.upY > this.activity.pageSpacing))
      {
        this.activity.goNextPart();
        break;
      }
      if ((this.activity.lastVisibleIndex == 0) && (this.activity.upY - this.activity.downX > this.activity.pageSpacing))
        this.activity.goPrevPart();
      break;
    default:
      break;
    }
    return false;
  }
}
