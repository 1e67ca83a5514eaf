/*
 * Click handler for one photo in the adapter: it turns the item's file path into a Uri and passes
 * it to handleImageUri with the value 4.
 */
package com.belvitia.activity;

import android.net.Uri;
import android.view.View;

import com.belvitia.utils.BitmapLoader;

import java.io.File;

class EditPictureClickListener implements View.OnClickListener {
    final BlogNoticeSendActivity.PhotoAdapter adapter;
    final int position;

    EditPictureClickListener(BlogNoticeSendActivity.PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String oldFilePath = adapter.getItem(position).path;
        Uri targetUri = BitmapLoader.getImageUri(adapter.activity, new File(adapter.getItem(position).path));
        // getImageUri may return null, and then nothing is recorded and no handler runs.
        if (targetUri != null) {
            // Set before handleImageUri runs, so insertPosition already holds this slot when that
            // method executes.
            adapter.activity.insertPosition = position;
            adapter.activity.handleImageUri(targetUri, 4);
        }
    }
}
