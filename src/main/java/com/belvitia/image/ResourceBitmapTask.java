/*
 * Loads one resource id into a GifMovieView in the background, holding both the view and the
 * Context weakly. GIF resources are passed to setMovieResWithoutUI off the UI thread and produce
 * no bitmap; other resources are decoded through BitmapUtils.decodeResource at the requested size.
 * On the UI thread, showBitmap either sets the decoded bitmap or, when there is none, calls
 * updateMyView so the view can refresh after the movie was set.
 */
package com.belvitia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.belvitia.utils.BitmapUtils;
import com.belvitia.utils.ResourceHelper;
import com.belvitia.widget.GifMovieView;

import java.lang.ref.WeakReference;

class ResourceBitmapTask extends AsyncTask<Integer, Void, Bitmap> {
    private final WeakReference<GifMovieView> movieViewRef;
    private final WeakReference<Context> contextRef;
    private int resourceId = 0;//资源id
    private int reqWidth;
    private int reqHeight;

    protected Bitmap doInBackground(Integer... params) {
        return decodeInBackground(params);
    }

    @Override
    protected void onPostExecute(Bitmap bm) {
        showBitmap(bm);
    }

    /**
     * Constructor
     *
     * @param movieView
     */
    public ResourceBitmapTask(Context context, GifMovieView movieView,
                              int reqWidth, int reqHeight) {
        movieViewRef = new WeakReference<GifMovieView>(movieView);
        contextRef = new WeakReference<Context>(context);
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    /**
     * decode bitmap from resource in background.
     *
     * @param params resource id.
     */
    protected Bitmap decodeInBackground(Integer... params) {
        resourceId = params[0];
        Bitmap bitmap = null;
        Context context = contextRef.get();
        // A collected Context skips decoding and returns null, which sends showBitmap to its
        // updateMyView branch.
        if (context != null) {
            if (ResourceHelper.isGifResource(context.getResources(), resourceId)) {
                GifMovieView movieView = movieViewRef.get();
                if (movieView != null) {
                    movieView.setMovieResWithoutUI(resourceId);
                }
            } else {
                // The weak reference is read again here; it cannot have been cleared since the
                // check above, because the local variable context still holds the Context
                // strongly.
                bitmap = BitmapUtils.decodeResource(contextRef.get().getResources(), resourceId, reqWidth, reqHeight);
            }
        }
        return bitmap;

    }

    /**
     * after decoding done, attach the result bitmap to certain image view.
     *
     * @param bm
     */
    protected void showBitmap(Bitmap bm) {
        // movieViewRef is final and set in the constructor, so only the bitmap decides the branch:
        // a decoded bitmap is set on the view, otherwise updateMyView is called, in both cases
        // only if the view is still alive.
        if ((movieViewRef != null) && (bm != null)) {
            GifMovieView movieView = movieViewRef.get();
            if (movieView != null) {
                movieView.setImageBitmap(bm);
            }
        } else {
            GifMovieView movieView = movieViewRef.get();
            if (movieView != null) {
                movieView.updateMyView();
            }
        }
    }
}
