/*
 * Attaches as the ImageView's touch listener and feeds every event to a pinch detector and a tap
 * detector. Pinches scale a working matrix between 1x and MAX_ZOOM, drags move it while zoomed,
 * and apply pushes it to the view; at 1x the matrix falls back to the picture's base matrix.
 */
package com.belvitia.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView (scale type MATRIX) zoomable by pinching and movable by dragging while
 * zoomed; a single tap goes to the gesture listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface GestureListener {
        void onViewTouch(MotionEvent e);
    }

    /**
     * Upper zoom bound; the lower bound is 1, so the picture never shrinks below base.
     */
    private static final float MAX_ZOOM = 3f;

    private final ImageView imageView;
    /** The picture's matrix before zooming (as the image loader set it). */
    private final Matrix base = new Matrix();
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private GestureListener gestureListener;
    /**
     * Current zoom relative to base, kept within 1 to MAX_ZOOM.
     */
    private float zoom = 1f;
    private float lastX;
    private float lastY;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Starting from 1x, base is re-read from the view, so a matrix the image
                        // loader set after the last zoom is the one that gets scaled.
                        if (zoom <= 1f) {
                            base.set(PhotoViewAttacher.this.imageView.getImageMatrix());
                            matrix.set(base);
                        }
                        // Example: at zoom 2 a scale factor of 2 asks for 4, which is clamped to
                        // 3, so the matrix is scaled by 3/2 about the focus point.
                        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                        matrix.postScale(target / zoom, target / zoom, detector.getFocusX(), detector.getFocusY());
                        zoom = target;
                        apply();
                        return true;
                    }
                });
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onViewTouch(e);
                }
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnSingleTapListener(GestureListener listener) {
        gestureListener = listener;
    }

    private void apply() {
        // Back at 1x, pans made while zoomed are discarded by resetting to base.
        if (zoom <= 1f) {
            matrix.set(base);
        }
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // While zoomed, the parent, such as a pager, is told not to take over the drag.
                if (zoom > 1f) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoom > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    apply();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the anchor moves to the other finger so the next MOVE does
                // not jump: index 1 if index 0 lifted, else index 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }
}
