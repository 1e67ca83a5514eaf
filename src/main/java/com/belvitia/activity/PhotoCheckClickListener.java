/*
 * Per-photo click handler in the photo grid that toggles one photo's selection, keeping the
 * activity's selectedPaths collection, the photo's isCheck flag and its check drawable in step,
 * then refreshes the selected-count label.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.ImageView;

import com.belvitia.bean.PhotoBean;

class PhotoCheckClickListener implements View.OnClickListener {

    final com.belvitia.activity.PhotoActivity.PhotoGridAdapter adapter;

    final PhotoBean photo;

    final ImageView imageView;

    PhotoCheckClickListener(PhotoActivity.PhotoGridAdapter adapter, PhotoBean photo, ImageView imageView) {
        this.adapter = adapter;
        this.photo = photo;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        if (photo.isCheck) {
            adapter.activity.selectedPaths.remove(photo.imagePath);
            photo.isCheck = false;
            imageView.setBackgroundResource(R.drawable.check_normal);
        } else {
            adapter.activity.selectedPaths.add(photo.imagePath);
            photo.isCheck = true;
            imageView.setBackgroundResource(R.drawable.check_pressed);
        }
        // The label is formatted from the collection size after the change; for example, two paths
        // already selected plus one new tap shows three.
        adapter.activity.countView.setText(String.format(
                adapter.activity.getString(R.string.check_photo_count),
                adapter.activity.selectedPaths.size()));
    }
}
