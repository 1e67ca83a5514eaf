/*
 * Holds one sticker, a bitmap or a GIF decoded to a Movie, plus its placement: a centre point, a
 * uniform scale and a rotation in degrees. drawSticker is the only drawing path, used by onDraw
 * for the live view and by drawNextFrameToCanvas for export, and onTouchEvent changes the
 * placement fields it reads. Setting a GIF leaves the bitmap field alone, but a movie, when
 * present, wins in sizing and drawing. Export needs initDecode first, then one
 * drawNextFrameToCanvas call per frame up to getFrameCount.
 */
package com.belvitia.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker (picture or GIF) laid over the picture being edited. While editable it shows a frame
 * and a corner handle: dragging the sticker moves it, dragging the handle turns and sizes it.
 * commit() keeps it. For GIF export, initDecode and drawNextFrameToCanvas draw it frame by frame
 * (frames of getDelay() ms) where it sits over the picture.
 */
public class SingleTouchView extends View {

    private static final int FRAME_DELAY = 100;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    private Movie movie;
    private int gifResId = -1;
    private String gifPath;
    private Movie exportMovie;
    private int exportFrame;
    private long movieStart;
    /**
     * Negative until the first size is known, so onSizeChanged can place the sticker in the middle
     * once.
     */
    private float centerX = -1;
    private float centerY = -1;
    private float scale = 1f;
    private float rotation;
    private boolean editable = true;
    private boolean kept;
    /**
     * 0 means no gesture, 1 drags the sticker and 2 turns and sizes it from the handle; it is set
     * on ACTION_DOWN and cleared by every action except moves.
     */
    private int touchMode;
    private float lastX;
    private float lastY;

    public SingleTouchView(Context context) {
        this(context, null);
    }

    public SingleTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
        // The handle radius is 12 dp in pixels, so it keeps the same physical size on every screen
        // density.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setImageBitamp(Bitmap bitmap) {
        this.bitmap = bitmap;
        movie = null;
        gifResId = -1;
        gifPath = null;
        invalidate();
    }

    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            setImageBitamp(((BitmapDrawable) drawable).getBitmap());
        } else if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, b.getWidth(), b.getHeight());
            drawable.draw(new Canvas(b));
            setImageBitamp(b);
        }
    }

    /** A GIF sticker from a raw resource. */
    public void setGif(int resId) {
        gifResId = resId;
        gifPath = null;
        movie = decodeGif();
        invalidate();
    }

    /** A GIF sticker from a file. */
    public void setGif(String path) {
        gifPath = path;
        gifResId = -1;
        movie = decodeGif();
        invalidate();
    }

    /**
     * A file path wins over a resource id; with neither the result is null, and the sticker falls
     * back to its bitmap.
     */
    private Movie decodeGif() {
        if (gifPath != null) {
            return Movie.decodeFile(gifPath);
        }
        return gifResId != -1 ? Movie.decodeStream(getResources().openRawResource(gifResId)) : null;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    /** Keeps the sticker on the picture. */
    public void commit() {
        kept = true;
        setEditable(false);
    }

    /** A GIF sticker stays a live view from the start: it cannot be drawn into the picture. */
    public boolean isKept() {
        return kept || gifPath != null || gifResId != -1;
    }

    private float contentWidth() {
        return movie != null ? movie.width() : bitmap != null ? bitmap.getWidth() : 0;
    }

    private float contentHeight() {
        return movie != null ? movie.height() : bitmap != null ? bitmap.getHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered whatever the spec mode, so the sticker can move anywhere in
        // the area the view covers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change sets the centre; later resizes keep where the user dragged
        // it.
        if (centerX < 0) {
            centerX = w / 2f;
            centerY = h / 2f;
        }
    }

    /** Draws the sticker where it sits, with the movie at time ms. */
    private void drawSticker(Canvas canvas, Movie m, int time) {
        canvas.save();
        // Move to the centre, rotate and scale about it, then shift back by half the unscaled
        // content so the content's middle lands on the centre point.
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        canvas.translate(-contentWidth() / 2, -contentHeight() / 2);
        if (m != null) {
            m.setTime(time);
            m.draw(canvas, 0, 0);
        } else if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int time = 0;
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            // Time wraps at the movie length, e.g. 2500 ms elapsed on a 1000 ms GIF shows its 500
            // ms frame; max(1, ...) avoids dividing by zero for a zero-length movie.
            time = (int) ((now - movieStart) % Math.max(1, movie.duration()));
        }
        drawSticker(canvas, movie, time);
        if (editable) {
            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.rotate(rotation);
            // The frame is drawn rotated but not canvas-scaled, so scale goes into the half sizes
            // and the 2 px stroke stays thin at any zoom; the handle sits on the bottom-right
            // corner.
            float hw = contentWidth() * scale / 2;
            float hh = contentHeight() * scale / 2;
            canvas.drawRect(-hw, -hh, hw, hh, framePaint);
            canvas.drawCircle(hw, hh, handleRadius, framePaint);
            canvas.restore();
        }
        if (movie != null) {
            invalidate();
        }
    }

    /** The point in the sticker's own frame (unrotated, centred). */
    private float[] toSticker(float x, float y) {
        // Rotates the offset from the centre by minus the rotation, so touches can be tested
        // against an axis-aligned box of half sizes hw and hh.
        double a = Math.toRadians(-rotation);
        float dx = x - centerX;
        float dy = y - centerY;
        return new float[] { (float) (dx * Math.cos(a) - dy * Math.sin(a)), (float) (dx * Math.sin(a) + dy * Math.cos(a)) };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = toSticker(x, y);
                float hw = contentWidth() * scale / 2;
                float hh = contentHeight() * scale / 2;
                // The handle counts within twice its drawn radius and is tested before the body,
                // so a corner touch turns rather than drags; a touch outside both returns false.
                if (Math.hypot(p[0] - hw, p[1] - hh) <= handleRadius * 2) {
                    touchMode = 2;
                } else if (Math.abs(p[0]) <= hw && Math.abs(p[1]) <= hh) {
                    touchMode = 1;
                } else {
                    touchMode = 0;
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (touchMode == 2) {
                    // Scale follows the change in distance from the centre, e.g. 100 px to 150 px
                    // turns scale 1 into 1.5, and it never drops below 0.1.
                    double before = Math.hypot(lastX - centerX, lastY - centerY);
                    double after = Math.hypot(x - centerX, y - centerY);
                    if (before > 0) {
                        scale = Math.max(0.1f, (float) (scale * after / before));
                    }
                    rotation += (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)
                            - Math.atan2(lastY - centerY, lastX - centerX));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                touchMode = 0;
                return true;
        }
    }

    /** Prepares frame-by-frame drawing from the first frame. */
    public void initDecode() {
        exportMovie = decodeGif();
        exportFrame = 0;
    }

    public int getFrameCount() {
        Movie m = exportMovie != null ? exportMovie : movie;
        // Frames are whole 100 ms steps, e.g. a 2350 ms movie gives 23; a bitmap or a movie under
        // 100 ms gives 1.
        return m == null ? 1 : Math.max(1, m.duration() / FRAME_DELAY);
    }

    public int getDelay() {
        return FRAME_DELAY;
    }

    /** Draws the next frame onto a canvas of the edited picture's size. */
    public void drawNextFrameToCanvas(Canvas canvas) {
        canvas.save();
        // Shifting by the view's position in its parent puts the sticker at the same spot on a
        // picture-sized canvas.
        canvas.translate(getLeft(), getTop());
        drawSticker(canvas, exportMovie, exportFrame * FRAME_DELAY);
        canvas.restore();
        exportFrame++;
    }
}
