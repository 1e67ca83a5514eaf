/*
 * Picture for cropping: pinches and one-finger pans change zoomMatrix, which onDraw applies over
 * the ImageView's own drawing. clip renders the view into a bitmap the size of the frame, taken
 * from clipRect or, without one, from aspect. setImageBitmap resets the matrix, so setZoom and
 * setRota must come after it. Both of those pivot on the view centre, so the view must already be
 * laid out.
 */
package com.belvitia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.belvitia.widget.ClipView;

/**
 * Picture to crop: it can be moved and pinched bigger (never smaller than the zoom set), and
 * clip() cuts out what lies under the centred clip frame.
 */
public class TouchImageView extends ImageView {

	private final Matrix zoomMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float minZoom = 1f;
	private float zoom = 1f;
	private float aspect = 1f;
	private Rect clipRect;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_INSIDE);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Keeps zoom from going below minZoom: with minZoom 1.5, zoom 2 and a pinch factor
				// of 0.5, the target is max(1.5, 1.0) = 1.5, so the applied factor is 0.75; there
				// is no upper limit.
				float factor = Math.max(minZoom, zoom * detector.getScaleFactor()) / zoom;
				zoom *= factor;
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				invalidate();
				return true;
			}
		});
	}

	/** Height/width ratio of the clip frame while no frame is set. */
	public void setAspect(float aspect) {
		this.aspect = aspect;
	}

	/** Size of the clip frame; it sits in the middle of the view. */
	public void setClipRect(Rect rect) {
		clipRect = new Rect(rect);
		invalidate();
	}

	/** Smallest zoom, applied now around the centre. */
	public void setZoom(float zoom) {
		minZoom = zoom;
		this.zoom = zoom;
		zoomMatrix.setScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
		invalidate();
	}

	/** Turns the picture by this many degrees around the centre. */
	public void setRota(float degrees) {
		zoomMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		zoomMatrix.reset();
		zoom = 1f;
		minZoom = 1f;
	}

	private Rect frame() {
		if (clipRect != null) {
			return ClipView.centred(getWidth(), getHeight(), clipRect.width(), clipRect.height());
		}
		int w = getWidth();
		// Fits the largest frame of this ratio into the view: in a 400 by 500 view with aspect
		// 1.5, h would be 600, so it becomes 500 and w becomes 333.
		int h = (int) (w * aspect);
		if (h > getHeight()) {
			h = getHeight();
			w = (int) (h / aspect);
		}
		return ClipView.centred(getWidth(), getHeight(), w, h);
	}

	/** What lies under the clip frame, as shown. */
	public Bitmap clip() {
		Rect frame = frame();
		// Bitmap.createBitmap rejects a zero width or height, hence the floor of 1.
		Bitmap result = Bitmap.createBitmap(Math.max(1, frame.width()), Math.max(1, frame.height()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Moving the frame's corner to the origin means draw paints the whole view, matrix
		// included, and only the frame's part lands in the bitmap.
		canvas.translate(-frame.left, -frame.top);
		draw(canvas);
		return result;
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
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning waits while a pinch runs or more than one finger is down; lastX and lastY
			// still follow every move, so the next pan step does not jump.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				invalidate();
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
