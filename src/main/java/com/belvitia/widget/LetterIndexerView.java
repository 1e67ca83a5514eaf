/*
 * Draws 28 labels in equal slices of the view height and maps each touch position back to a slice.
 * onTouchEvent reports each newly entered slice to the listener and shows its label in the
 * optional text view. touched holds the current slice, so moves within it report nothing. Any
 * event other than down or move resets it and hides the text view.
 */
package com.belvitia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index bar ("↑", A to Z, "#"): touching a letter reports it and shows it in the given
 * text view until the finger lifts.
 */
public class LetterIndexerView extends View {

    public interface OnLetterTouchListener {
        void onLetterTouchListener(String letter);
    }

    private static final String[] LETTERS = { "↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterTouchListener listener;
    private TextView textView;
    private int touched = -1;

    public LetterIndexerView(Context context) {
        this(context, null);
    }

    public LetterIndexerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Sized in scaled pixels, so the labels follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterTouchListener(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    /** The text view that shows the touched letter. */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each baseline sits three quarters of the way down its slice. With a 560 px height a
            // slice is 20 px, and "A" is drawn at 35.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At a 560 px height, y 45 gives 2.25, truncated to 2, which is "B". A y just above the
        // top also truncates to 0, and indexes past the end are filtered out below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != touched && index >= 0 && index < LETTERS.length) {
                    touched = index;
                    if (listener != null) {
                        listener.onLetterTouchListener(LETTERS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(VISIBLE);
                    }
                }
                // Returning true on down keeps the rest of the gesture coming to this view.
                return true;
            default:
                touched = -1;
                if (textView != null) {
                    textView.setVisibility(INVISIBLE);
                }
                return true;
        }
    }
}
