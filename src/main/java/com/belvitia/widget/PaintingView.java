/*
 * Keeps all strokes in a transparent mask bitmap the size of the view and draws only that mask, so
 * the picture underneath is never changed. Each touch-down sets up the shared paint for the
 * current mode, and moves then draw line segments into the mask from the last point. picture()
 * snapshots the image view into a view-sized bitmap, which feeds both the mosaic brush and
 * combineImgWithMask.
 */
package com.belvitia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drawing layer over a picture. PAINT draws lines in the line colour, BRUSH paints a mosaic of
 * the picture below, ERASE rubs strokes out; NONE takes no touches. combineImgWithMask gives
 * the picture with the strokes on it.
 */
public class PaintingView extends View {

    public enum ModeEnum {
        NONE, BRUSH, PAINT, ERASE
    }

    private static final int MOSAIC_CELL = 16;

    private ModeEnum mode = ModeEnum.NONE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mask;
    private Canvas maskCanvas;
    private ImageView imageView;
    private int lineColor = Color.RED;
    private int width = 20;
    private float lastX;
    private float lastY;

    public PaintingView(Context context) {
        this(context, null);
    }

    public PaintingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    /** The picture painted over. */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
        if (mask != null) {
            // A new picture clears earlier strokes but keeps the mask at its current size.
            mask.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A new size discards the previous mask and its strokes.
            mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(mask);
        }
    }

    private Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        if (imageView != null) {
            // The image view is drawn at this view's origin and size. Strokes therefore line up
            // with the picture only where both views cover the same area.
            imageView.draw(new Canvas(picture));
        }
        return picture;
    }

    private void preparePaint() {
        paint.setStrokeWidth(width);
        // The paint is shared between modes, so the shader and transfer mode from the previous
        // stroke are cleared first.
        paint.setXfermode(null);
        paint.setShader(null);
        paint.setColor(lineColor);
        if (mode == ModeEnum.ERASE) {
            // CLEAR makes the mask transparent under the stroke, which uncovers the picture again.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else if (mode == ModeEnum.BRUSH) {
            // Shrinking by 16 without filtering and growing back gives blocks of about 16 px. A
            // 320x480 view becomes 20x30 and back.
            Bitmap small = Bitmap.createScaledBitmap(picture(), Math.max(1, getWidth() / MOSAIC_CELL),
                    Math.max(1, getHeight() / MOSAIC_CELL), false);
            Bitmap mosaic = Bitmap.createScaledBitmap(small, getWidth(), getHeight(), false);
            paint.setColor(Color.BLACK);
            // The shader supplies the stroke's colours from the mosaic, and the opaque black
            // colour only gives full alpha.
            paint.setShader(new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == ModeEnum.NONE || maskCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Mode, width and colour are read only here, so changes made during a stroke apply
                // from the next one.
                preparePaint();
                lastX = x;
                lastY = y;
                // A tap without movement still leaves a dot.
                maskCanvas.drawPoint(x, y, paint);
                break;
            case MotionEvent.ACTION_MOVE:
                maskCanvas.drawLine(lastX, lastY, x, y, paint);
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask != null) {
            canvas.drawBitmap(mask, 0, 0, null);
        }
    }

    /** The picture with the strokes drawn on it. */
    public Bitmap combineImgWithMask() {
        Bitmap result = picture();
        if (mask != null) {
            // The strokes, mosaic blocks included, are drawn over a fresh snapshot, so erased
            // spots show the picture.
            new Canvas(result).drawBitmap(mask, 0, 0, null);
        }
        return result;
    }
}
