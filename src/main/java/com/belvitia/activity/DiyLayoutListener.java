/*
 * One-shot layout listener that sizes the DIY canvas once its real size is known. It gets a
 * rectangle from ClipPhoteActivity.ratioRect using the activity's ratio, applies it to the canvas,
 * the filter view and the painting view, and loads the image URI.
 */
package com.belvitia.activity;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class DiyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DiyActivity activity;
    final Uri uri;

    DiyLayoutListener(DiyActivity ctx, Uri uri) {
        this.activity = ctx;
        this.uri = uri;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.canvas
            .getLayoutParams();

        // Removes itself before resizing, because setLayoutParams causes another layout pass that
        // would call this again; below Jelly Bean only the older method name exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.canvas.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
        } else {
            activity.canvas.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        }

        int hh = activity.canvas.getHeight();
        int ww = activity.canvas.getWidth();
        // Height is passed before width here.
        Rect r = ClipPhoteActivity.ratioRect(activity.ratio, hh,
            ww);
        lp.width = r.width();
        lp.height = r.height();
        activity.canvas.setLayoutParams(lp);
        activity.canvas.invalidate();

        activity.imageView.setImageURI(uri);
        // Adding MeasureSpec.EXACTLY to each size builds an exact measure spec, as makeMeasureSpec
        // does for sizes that fit.
        activity.gpuImageView.measure(lp.width
            + View.MeasureSpec.EXACTLY, lp.height
            + View.MeasureSpec.EXACTLY);
        activity.paintingView.setLayoutParams(lp);
    }
}
