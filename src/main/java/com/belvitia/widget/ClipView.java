/*
 * Draws a crop frame and dims everything outside it. The frame size comes from setRect when one is
 * set; otherwise it comes from the height/width ratio, made as large as fits. In both cases
 * centred places the frame in the middle.
 */
package com.belvitia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Crop frame over a picture: the frame (of the given size, or of the given height/width ratio)
 * sits in the middle of the view and the area around it is dimmed.
 */
public class ClipView extends View {

    private final Paint dim = new Paint();
    private final Paint border = new Paint();
    private float ratio = 1f;
    private Rect rect;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Height/width ratio of the frame while no size is set. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Clearing the size makes onDraw use the ratio instead.
        rect = null;
    }

    /** Size of the frame. */
    public void setRect(Rect rect) {
        // Copied, so later changes to the caller's Rect don't move the frame.
        this.rect = new Rect(rect);
        invalidate();
    }

    /** The frame in view coordinates, centred. */
    public static Rect centred(int width, int height, int frameWidth, int frameHeight) {
        // E.g. a 1080x1920 view and a 1080x810 frame give left 0 and top 555.
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        Rect frame;
        if (rect != null) {
            frame = centred(w, h, rect.width(), rect.height());
        } else if (w * ratio <= h) {
            frame = centred(w, h, w, (int) (w * ratio));
        } else {
            frame = centred(w, h, (int) (h / ratio), h);
        }
        // Four strips above, below, left and right of the frame dim the rest without covering the
        // frame itself.
        canvas.drawRect(0, 0, w, frame.top, dim);
        canvas.drawRect(0, frame.bottom, w, h, dim);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dim);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, dim);
        canvas.drawRect(frame, border);
    }
}
