/*
 * Forwards download progress of a page's first image load to ReadPageAdapter.updateLoadProgress,
 * which turns the byte counts into the reader's progress bar value.
 */
package com.belvitia.adapter;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;

class PageProgressListener implements ImageLoadingProgressListener {
        final ReadPageAdapter adapter;

        PageProgressListener(final ReadPageAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onProgressUpdate(final String imageUri, final View view, final int current, final int total) {
            adapter.updateLoadProgress(current, total);
        }
    }
