/*
 * Loads one local file into a GifMovieView in the background, holding the view weakly so an
 * unfinished task does not keep it alive. GIF files are handed to the view as a movie path. Other
 * files are decoded through BitmapUtils.decodeSampledFile with reqWidth and reqHeight, and
 * onPostExecute sets the result on the UI thread.
 */
package com.belvitia.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.belvitia.utils.BitmapUtils;
import com.belvitia.utils.ResourceHelper;
import com.belvitia.widget.GifMovieView;

import java.lang.ref.WeakReference;

class PathBitmapTask extends AsyncTask<String, Void, Bitmap> {
    private final WeakReference<GifMovieView> movieViewRef;
    private String path;
    private int reqWidth;
    private int reqHeight;

    protected Bitmap doInBackground(String... params) {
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
    public PathBitmapTask(GifMovieView movieView, int reqWidth, int reqHeight) {
        movieViewRef = new WeakReference<GifMovieView>(movieView);
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    /**
     * decode bitmap from local file path in background.
     *
     * @param params local file path.
     */
    protected Bitmap decodeInBackground(String... params) {
        path = params[0];
        Bitmap bitmap = null;
        // For a GIF path, setMoviePath is called from the background thread and the method returns
        // null, so showBitmap leaves the view alone.
        if (ResourceHelper.isGifPath(path)) {
            GifMovieView movieView = movieViewRef.get();
            if (movieView != null) {
                movieView.setMoviePath(path);
            }
        } else {
            bitmap = BitmapUtils.decodeSampledFile(path, reqWidth, reqHeight);
        }
        return bitmap;
    }

    /**
     * after decoding done, attach the result bitmap to certain image view.
     *
     * @param bm
     */
    protected void showBitmap(Bitmap bm) {
        // A null bitmap, whether from a GIF path or a failed decode, or a collected view changes
        // nothing.
        if ((movieViewRef != null) && (bm != null)) {
            GifMovieView movieView = movieViewRef.get();
            if (movieView != null) {
                movieView.setImageBitmap(bm);
            }
        }
    }
}
