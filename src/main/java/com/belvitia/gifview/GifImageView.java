/*
 * Decodes GIF bytes into an android.graphics.Movie and draws it frame by frame, fitted and centred
 * in the view. setBytes stores the bytes and drops the old Movie. decodeGif decodes them and posts
 * a relayout to the UI thread. onDraw picks the frame from the time elapsed since the first draw
 * and redraws itself to keep playing. The Movie is volatile and copied to a local before use, so a
 * worker thread can swap it while the UI thread draws.
 */
package com.belvitia.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays a GIF given as bytes. setBytes, decodeGif and startAnimation may run on a worker thread;
 * a GIF that does not decode leaves the width and height at 0.
 */
public class GifImageView extends ImageView {

    private byte[] bytes;
    private volatile Movie movie;
    private long movieStart;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
        // Clearing the Movie makes startAnimation decode the new bytes instead of replaying the
        // old GIF.
        movie = null;
    }

    /** Decodes the bytes and starts playing. */
    public void decodeGif() {
        Movie m = bytes == null ? null : Movie.decodeByteArray(bytes, 0, bytes.length);
        // A Movie with zero width or height is dropped, so the scale division in onDraw never
        // divides by zero.
        movie = m != null && m.width() > 0 && m.height() > 0 ? m : null;
        movieStart = 0;
        // Layout and redraw are posted because decodeGif may run off the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }

    /** Plays the GIF, decoding it first if needed. */
    public void startAnimation() {
        if (movie == null) {
            decodeGif();
        } else {
            movieStart = 0;
            postInvalidate();
        }
    }

    public int getGifWidth() {
        Movie m = movie;
        return m == null ? 0 : m.width();
    }

    public int getGifHeight() {
        Movie m = movie;
        return m == null ? 0 : m.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie m = movie;
        if (m == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        // A zero start means begin again: the first draw after a decode or startAnimation takes
        // the current time as frame 0.
        if (movieStart == 0) {
            movieStart = now;
        }
        // A GIF reporting no duration uses 1000 ms so the modulo never divides by zero; with
        // duration 800 and 2100 ms elapsed, the frame time is 500.
        int duration = m.duration() > 0 ? m.duration() : 1000;
        m.setTime((int) ((now - movieStart) % duration));
        // Fits inside the view keeping the aspect: a 100x50 GIF in a 300x300 view gets scale
        // min(3, 6) = 3 and is offset by (0, 75).
        float scale = Math.min(getWidth() / (float) m.width(), getHeight() / (float) m.height());
        canvas.save();
        canvas.translate((getWidth() - m.width() * scale) / 2, (getHeight() - m.height() * scale) / 2);
        canvas.scale(scale, scale);
        m.draw(canvas, 0, 0);
        canvas.restore();
        // Asking for another draw from inside onDraw keeps the animation running as long as the
        // view is drawn.
        invalidate();
    }
}
