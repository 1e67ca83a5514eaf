/*
 * Forwards download progress of a page's fallback image load to
 * ReadPageAdapter.updateLoadProgress, the same handler that PageProgressListener uses for the
 * first load.
 */
package com.belvitia.adapter;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;

class ReadPageProgressListener implements ImageLoadingProgressListener {
        final ReadPageAdapter adapter;

        ReadPageProgressListener(final ReadPageAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onProgressUpdate(final String imageUri, final View view, final int current, final int total) {
            adapter.updateLoadProgress(current, total);
        }
    }
