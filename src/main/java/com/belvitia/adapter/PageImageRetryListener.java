/*
 * Listens to the first load of a comic page image. When that load fails, it asks the adapter to
 * load the plain URL it was given, with PageImageListener attached so that a second failure stops
 * there, and it logs the failed URI. On success it hides the VIP dialog through the adapter.
 */
package com.belvitia.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belvitia.activity.ComicPortraitViewActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.SourceReadBean;
import com.belvitia.common.CrashLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class PageImageRetryListener extends SimpleImageLoadingListener {
        final ReadPageAdapter adapter;
        final ImageView imageView;
        final SourceReadBean item;
        /**
         * This strong reference is only passed on to the retry; logging reads the activity again
         * through the adapter's weak reference.
         */
        final ComicPortraitViewActivity activity;
        /**
         * Holds the URL from before any suffix that loadImage may add, so the retry uses the plain
         * address.
         */
        final String imgurl;
        final boolean isCompressedFile;

        PageImageRetryListener(final ReadPageAdapter adapter, final String imgurl,
                final ImageView imageView, final SourceReadBean item,
                final ComicPortraitViewActivity activity, final boolean isCompressedFile) {
            this.adapter = adapter;
            this.imgurl = imgurl;
            this.imageView = imageView;
            this.item = item;
            this.activity = activity;
            this.isCompressedFile = isCompressedFile;
        }

        @Override
        public void onLoadingStarted(String imageUri,View view){

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            try {
                // Exceptions from starting the retry are dropped, so the failure below is still
                // logged.
                adapter.loadFallbackImage(this.imgurl, this.imageView, this.item, this.activity, this.isCompressedFile);
            } catch (Exception e) {
            }
            // imageUri is the address that failed, which can be the suffixed one rather than
            // imgurl.
            onLoadingEventLog(imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view , Bitmap bitmap ) {
            adapter.onImageLoaded();
        }

        public void onLoadingEventLog(String imageUri) {
            ComicPortraitViewActivity activity = adapter.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
            	CrashLogger.logErrorWithDetails(activity, activity.getString(R.string.image_not_found), "3", imageUri, activity.bookId, activity.partId, activity.pageIndex+"");
            }
        }
    }
