/*
 * Wraps another scroll listener and forwards scroll events to it only while a PopupWindow still
 * has a live anchor view.
 */
package com.belvitia.blog;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final BaseFragment owner;
	/**
	 * Must refer to a field of PopupWindow that holds a WeakReference to a View; it is read by
	 * reflection on every scroll event.
	 */
	final Field field;
	final PopupWindow popupWindow;
	final ViewTreeObserver.OnScrollChangedListener listener;

	PopupScrollListener(BaseFragment blogFragment, Field field,
			PopupWindow popupWindow, ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
        owner = blogFragment;
		this.field = field;
		this.popupWindow = popupWindow;
		this.listener = onScrollChangedListener;
	}

	@Override
	public void onScrollChanged() {
		WeakReference<View> mAnchor;
		try {
			// If the field cannot be accessed, the IllegalAccessException is printed and the event
			// is dropped.
			mAnchor = (WeakReference<View>) field.get(popupWindow);
			if (mAnchor != null && mAnchor.get() != null)
				listener.onScrollChanged();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
