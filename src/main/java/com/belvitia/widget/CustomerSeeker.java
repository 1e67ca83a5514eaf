/*
 * Maps the seek bar's 0-based progress onto a value range by offsetting it with min, and listens
 * to itself so that user drags are reported as values.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar over a value range [min, max] that reports the picked value (a brush width).
 */
public class CustomerSeeker extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface IOnSettedCallBack {
        void onWidthSetted(int width);
    }

    private int min;
    private IOnSettedCallBack callBack;

    public CustomerSeeker(Context context) {
        this(context, null);
    }

    public CustomerSeeker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setMinMax(int min, int max) {
        this.min = min;
        // E.g. min 2 and max 30 give progress 0 to 28, which stands for values 2 to 30.
        setMax(max - min);
    }

    /** Shows this value of the range. */
    @Override
    public synchronized void setProgress(int value) {
        // Takes a value from the range, so setMinMax should come first.
        super.setProgress(value - min);
    }

    public void setOnSetted(IOnSettedCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && callBack != null) {
            // Only user moves are reported, so setProgress from code never calls back.
            callBack.onWidthSetted(min + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
