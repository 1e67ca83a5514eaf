/*
 * Zoomable picture inside a pager. A pinch detector and a gesture detector both feed zoomBy, which
 * clamps the zoom, scales zoomMatrix and keeps the picture covering the view; onDraw applies the
 * matrix. While zoomed, one-finger moves pan the picture, and canScrollHorizontally together with
 * the touch handler decides when the parent may take the swipe.
 */
package com.belvitia.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Page picture that zooms: pinch, or double tap to switch between 1x and 2x; while zoomed it pans
 * under the finger, and the pager turns only once its edge is reached. Taps go to the double-tap
 * listener set by the caller.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private final Matrix zoomMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private GestureDetector.OnDoubleTapListener doubleTapListener;
	private float zoom = 1f;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The caller's listener gets the double tap first. Only if it is missing or
				// returns false does the view toggle: zoom 1 goes to 2, and any zoom above 1, such
				// as 3 with factor 1/3, goes back to 1.
				if (doubleTapListener == null || !doubleTapListener.onDoubleTap(e)) {
					zoomBy((zoom > 1f ? 1f : 2f) / zoom, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return doubleTapListener != null && doubleTapListener.onDoubleTapEvent(e);
			}
		});
	}

	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		doubleTapListener = listener;
	}

	private void zoomBy(float factor, float x, float y) {
		// Example: zoom 3 and factor 2 give target 4, so the matrix is scaled by 4/3 around the
		// focus point.
		float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		zoomMatrix.postScale(target / zoom, target / zoom, x, y);
		zoom = target;
		keepInside();
		invalidate();
	}

	/** Keeps the zoomed picture covering the view. */
	private void keepInside() {
		float[] v = new float[9];
		zoomMatrix.getValues(v);
		// Bounds come from the view's own size times zoom: at width 400 and zoom 2, the x
		// translation stays within [-400, 0].
		float minX = getWidth() - getWidth() * zoom;
		float minY = getHeight() - getHeight() * zoom;
		v[Matrix.MTRANS_X] = Math.max(minX, Math.min(0, v[Matrix.MTRANS_X]));
		v[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0, v[Matrix.MTRANS_Y]));
		zoomMatrix.setValues(v);
	}

	private float translateX() {
		float[] v = new float[9];
		zoomMatrix.getValues(v);
		return v[Matrix.MTRANS_X];
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (zoom <= 1f) {
			return false;
		}
		float x = translateX();
		// A negative direction asks whether hidden content lies to the left (translation below 0),
		// a positive one whether it lies to the right; at zoom 1 the pager always gets the swipe.
		return direction < 0 ? x < 0 : x > getWidth() - getWidth() * zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(zoomMatrix);
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			if (zoom > 1f) {
				// While zoomed, the parent is asked not to intercept from the start, so a pan is
				// not taken as a page turn.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (zoom > 1f && !scaleDetector.isInProgress()) {
				float dx = event.getX() - lastX;
				// Checked before moving: a finger moving right (dx > 0) reveals the left side,
				// direction -1. If that side was already at its edge, interception is allowed
				// again so the pager can turn.
				boolean atEdge = !canScrollHorizontally(dx > 0 ? -1 : 1);
				zoomMatrix.postTranslate(dx, event.getY() - lastY);
				keepInside();
				invalidate();
				getParent().requestDisallowInterceptTouchEvent(!atEdge);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		return true;
	}
}
