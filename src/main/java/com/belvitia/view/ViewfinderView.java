/*
 * Overlay drawn over the camera preview from CameraManager's framing rect. Each draw schedules the
 * next one for the frame area, which keeps the sweep line moving.
 */
package com.belvitia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belvitia.camera.CameraManager;

/**
 * Scanner overlay: the area around the scan frame is dimmed, the frame is outlined and a line
 * sweeps through it.
 */
public class ViewfinderView extends View {

	private static final long SWEEP_DELAY = 50L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int sweep;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Redraws the overlay. */
	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		Rect frame = manager == null ? null : manager.getFramingRect();
		// Without a framing rect nothing is drawn and no redraw is scheduled, so the sweep starts
		// only after another invalidate, such as drawViewfinder.
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// Four bands dim everything outside the frame: full-width strips above and below it, and
		// side strips level with it.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		canvas.drawRect(frame, paint);
		paint.setColor(Color.GREEN);
		// Moves 5 pixels per frame and wraps: with a 200-pixel frame, 195 goes to 0; the floor of
		// 1 avoids a modulo by zero.
		sweep = (sweep + 5) % Math.max(1, frame.height());
		canvas.drawLine(frame.left, frame.top + sweep, frame.right, frame.top + sweep, paint);
		postInvalidateDelayed(SWEEP_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
