/*
 * Decodes one local image file in the background, bounded by maxSize through
 * BitmapUtils.decodeFile, and sets it on an ImageView. The view is held through a weak reference,
 * so a pending task does not keep it alive. onPreExecute shows a loading background on the UI
 * thread, doInBackground decodes the first path argument, and onPostExecute passes the result to
 * showBitmap.
 */
package com.belvitia.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.belvitia.activity.R;
import com.belvitia.utils.BitmapUtils;

import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncTask<String, Object, Bitmap> {
    private WeakReference<ImageView> imageViewRef;
    private int maxSize;

    public BitmapLoadTask(ImageView imageView,int maxSize){
        this.maxSize=maxSize;
        this.imageViewRef=new WeakReference<ImageView>(imageView);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (imageViewRef != null) {
            // Runs on the UI thread before decoding starts; the loading drawable goes in as the
            // background, so it stays behind the image set later.
            ImageView imageView = imageViewRef.get();
            //设置loading的图片
            imageView.setBackgroundResource(R.drawable.loading_bookrack);
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    protected Bitmap doInBackground(String... params) {
        return decodeInBackground(params);
    }

    /**
     * decode bitmap in background from certain local file path.
     *
     * @param args sourcePath.
     */
    protected Bitmap decodeInBackground(String... args) {
        Bitmap bm= BitmapUtils.decodeFile(args[0],maxSize);
        return bm;
    }

    /**
     * after decoding is done, attach the result bitmap to certain image view.
     *
     * @param bm
     */
    protected void showBitmap(Bitmap bm) {
        super.onPostExecute(bm);
        // A null bitmap or a collected view leaves the loading background as it is.
        if (imageViewRef != null && bm != null) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bm);
            }
        }
    }
}
