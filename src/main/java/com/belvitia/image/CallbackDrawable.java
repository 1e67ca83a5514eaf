/*
 * A BitmapDrawable placeholder that also keeps a weak link to the task loading the real image, so
 * code holding the view can reach that task through the view's drawable. Each constructor fills
 * only one of the two references and the other stays null, so callers must use the getter that
 * matches the constructor used.
 */
package com.belvitia.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class CallbackDrawable extends BitmapDrawable {
    private WeakReference<ResourceBitmapTask> resourceTask;
    private WeakReference<PathBitmapTask> pathTask;

    public CallbackDrawable(Resources res, Bitmap bitmap, ResourceBitmapTask task) {
        super(res, bitmap);
        resourceTask = new WeakReference<ResourceBitmapTask>(task);
    }

    public CallbackDrawable(Resources res, Bitmap bitmap, PathBitmapTask task) {
        super(res, bitmap);
        pathTask = new WeakReference<PathBitmapTask>(task);
    }

    public ResourceBitmapTask getResourceTask() {
        return resourceTask.get();
    }

    public PathBitmapTask getPathTask() {
        return pathTask.get();
    }
}
