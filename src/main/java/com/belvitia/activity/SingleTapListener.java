package com.belvitia.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Handles only confirmed single taps. Double-tap callbacks return false so other handlers still
 * receive them.
 */
class SingleTapListener
  implements GestureDetector.OnDoubleTapListener
{
  final ComicPortraitViewActivity.PageAdapter owner;

  SingleTapListener(ComicPortraitViewActivity.PageAdapter owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean onDoubleTap(MotionEvent event)
  {
    return false;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent event)
  {
    return false;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event)
  {
    // The system calls this only after the double-tap timeout, so a double tap never reaches
    // handlePageTap.
    return this.owner.activity.handlePageTap(event);
  }
}
