/*
 * Listens to the fallback load of a comic page image that ReadPageAdapter.loadFallbackImage
 * starts. On success it hides the VIP dialog through the adapter. On failure it logs an
 * image-not-found error with the activity's book, part and page index, provided the activity is
 * still alive.
 */
package com.belvitia.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.belvitia.activity.ComicPortraitViewActivity;
import com.belvitia.activity.R;
import com.belvitia.common.CrashLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class PageImageListener extends SimpleImageLoadingListener {
		final ReadPageAdapter adapter;

		PageImageListener(final ReadPageAdapter adapter) {
			this.adapter = adapter;
        }
		
        @Override
        public void onLoadingStarted(String imageUri,View view){
        	
        }

        /**
         * Starts no further load, so a fallback failure only logs the missing image.
         */
        @Override
        public void onLoadingFailed(String imageUri, final View view, FailReason failReason) {
            onLoadingEventLog(imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view , Bitmap bitmap) {
            adapter.onImageLoaded();
        }

        public void onLoadingEventLog(String imageUri){
            // The adapter holds the activity weakly, so it may already be gone; logging is skipped
            // then and while the activity is finishing.
            ComicPortraitViewActivity activity = adapter.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
            	CrashLogger.logErrorWithDetails(activity, activity.getString(R.string.image_not_found), "3", imageUri, activity.bookId, activity.partId, activity.pageIndex+"");
            }
        }
    }
