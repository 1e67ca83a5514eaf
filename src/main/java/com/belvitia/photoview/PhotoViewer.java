/*
 * Same zoom, drag and tap behaviour as PhotoViewAttacher, attached when constructed.
 */
package com.belvitia.photoview;

import android.widget.ImageView;

/**
 * A reader page's picture made zoomable; see PhotoViewAttacher.
 */
public class PhotoViewer extends PhotoViewAttacher {

    public PhotoViewer(ImageView imageView) {
        super(imageView);
    }
}
