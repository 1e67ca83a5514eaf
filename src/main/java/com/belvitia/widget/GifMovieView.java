/*
 * Plays a Movie in place of the ImageView's image, and falls back to plain ImageView measuring and
 * drawing whenever no movie is set. Each setter stores the movie and resets movieStart. onMeasure
 * sizes the view to the movie, and onDraw picks the frame from elapsed time. Only setMoviePath
 * posts its refresh to the UI thread.
 */
package com.belvitia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * ImageView that can also play a GIF movie (from a movie, a raw resource or a file). The
 * resource and file setters may run on a worker thread; updateMyView then shows the movie.
 */
public class GifMovieView extends ImageView {

    /**
     * Volatile because the decode setters may write it on a worker thread while onMeasure and
     * onDraw read it on the UI thread.
     */
    private volatile Movie movie;
    private long movieStart;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays this movie; null goes back to the image. */
    public void setMovie(Movie movie) {
        this.movie = movie;
        movieStart = 0;
        updateMyView();
    }

    public void setMovieResource(int resId) {
        setMovieResWithoutUI(resId);
        updateMyView();
    }

    /** Decodes the GIF resource without touching the view. */
    public void setMovieResWithoutUI(int resId) {
        InputStream in = getResources().openRawResource(resId);
        movie = Movie.decodeStream(in);
        movieStart = 0;
    }

    /** Decodes the GIF file; callable off the UI thread. */
    public void setMoviePath(String path) {
        movie = Movie.decodeFile(path);
        movieStart = 0;
        post(new Runnable() {
            @Override
            public void run() {
                updateMyView();
            }
        });
    }

    public void updateMyView() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Read once into a local, so a concurrent setter cannot swap the movie partway through.
        Movie m = movie;
        if (m == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(m.width(), widthMeasureSpec), resolveSize(m.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie m = movie;
        if (m == null || m.width() <= 0 || m.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Zero marks a movie not yet started, so playback begins at the first frame drawn after a
        // setter.
        if (movieStart == 0) {
            movieStart = now;
        }
        // A movie that reports no duration loops over 1000 ms. For an 800 ms movie, 1900 ms after
        // start gives frame time 300.
        int duration = m.duration() > 0 ? m.duration() : 1000;
        m.setTime((int) ((now - movieStart) % duration));
        // Fits the movie inside the view, keeping its aspect ratio, and centres it. A 100x100
        // movie in a 300x200 view gets scale 2 and is moved 50 px right.
        float scale = Math.min(getWidth() / (float) m.width(), getHeight() / (float) m.height());
        canvas.save();
        canvas.translate((getWidth() - m.width() * scale) / 2, (getHeight() - m.height() * scale) / 2);
        canvas.scale(scale, scale);
        m.draw(canvas, 0, 0);
        canvas.restore();
        // Schedules the next frame, so the movie keeps animating for as long as the view is drawn.
        invalidate();
    }
}
