package com.belvitia.activity;

import android.view.MotionEvent;

import com.belvitia.photoview.PhotoViewAttacher;

class ReaderTouchForwarder implements PhotoViewAttacher.GestureListener {
    final ComicLandscapeViewActivity.ComicPageAdapter owner;

    ReaderTouchForwarder(ComicLandscapeViewActivity.ComicPageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onViewTouch(MotionEvent e) {
        // Every touch on a page's photo view is passed to the activity's tap-zone handling.
        this.owner.activity.handleTapZone(e);
    }
}
