/*
 * Wraps another OnScrollChangedListener and gates it on state read reflectively from a
 * PopupWindow. Once the popup's anchor has been cleared or collected, the wrapped listener is
 * skipped.
 */
package com.belvitia.activity;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    /**
     * The field's value must be a WeakReference, or the cast throws a ClassCastException that is
     * not caught here. It must also be accessible, or get throws IllegalAccessException and the
     * event is dropped after printing.
     */
    final Field anchorField;
    final PopupWindow popupWindow;
    /**
     * This is the listener that actually handles the scroll; it runs on the same thread as this
     * wrapper.
     */
    final ViewTreeObserver.OnScrollChangedListener originalListener;
    final BaseActivity activity;

    PopupScrollListener(BaseActivity baseActivity, Field field, PopupWindow popupWindow, ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
        this.activity = baseActivity;
        this.anchorField = field;
        this.popupWindow = popupWindow;
        this.originalListener = onScrollChangedListener;
    }

    @Override
    public void onScrollChanged() {
        try {
            // Only forward the scroll event while the popup's anchor reference is still alive.
            WeakReference weakReference = (WeakReference) this.anchorField.get(this.popupWindow);
            if (weakReference != null && weakReference.get() != null) {
                this.originalListener.onScrollChanged();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
