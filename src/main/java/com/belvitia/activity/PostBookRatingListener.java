/*
 * Rating-bar listener that sets each reported rating back onto the same bar, for user and
 * programmatic changes alike.
 */
package com.belvitia.activity;

import android.widget.RatingBar;

class PostBookRatingListener implements RatingBar.OnRatingBarChangeListener {

    final com.belvitia.activity.PostBookDiscussActivity activity;

    PostBookRatingListener(PostBookDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rate, boolean fromUser) {
        ratingBar.setRating(rate);
    }
}
