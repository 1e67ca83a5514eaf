/*
 * Click handler that turns a picked photo's file path into a content URI and, if that succeeds,
 * starts the activity's crop flow for that photo.
 */
package com.belvitia.activity;

import android.net.Uri;
import android.view.View;

import com.belvitia.utils.BitmapLoader;

import java.io.File;

class PostBookImageClickListener implements View.OnClickListener {

    final com.belvitia.activity.PostBookDiscussActivity.PhotoAdapter adapter;

    final int position;

    PostBookImageClickListener(PostBookDiscussActivity.PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String iconFile = adapter.getItem(position).path;
        Uri imageUriFromFile =
                BitmapLoader.toContentUri(adapter.activity,
                        new File(adapter.getItem(position).path));
        // When toContentUri returns null, no crop starts and pendingIndex keeps its previous
        // value.
        if (imageUriFromFile != null) {

            adapter.activity.pendingIndex = position;
            adapter.activity.cropPhoto(imageUriFromFile, 4);
        }
    }
}
