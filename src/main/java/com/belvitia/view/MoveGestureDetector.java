/*
 * Turns touch events into per-move deltas: onToucEvent keeps the last point, stores the change in
 * moveX and moveY, then calls the listener, which reads them through the getters.
 */
package com.belvitia.view;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows one finger and reports each move with the distance since the last one.
 */
public class MoveGestureDetector {

	/** Told about each move; the detector holds the distance moved. */
	public static class SimpleMoveGestureDetector {
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}
	}

	private final SimpleMoveGestureDetector listener;
	private float lastX;
	private float lastY;
	private float moveX;
	private float moveY;

	public MoveGestureDetector(Context context, SimpleMoveGestureDetector listener) {
		this.listener = listener;
	}

	public float getMoveX() {
		return moveX;
	}

	public float getMoveY() {
		return moveY;
	}

	public boolean onToucEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Example: a down at (100, 200) and a move to (110, 195) give moveX 10 and moveY -5;
			// before any ACTION_DOWN the first delta is taken from (0, 0).
			moveX = event.getX() - lastX;
			moveY = event.getY() - lastY;
			lastX = event.getX();
			lastY = event.getY();
			return listener.onMove(this);
		default:
			return true;
		}
	}
}
