/*
 * Infers the soft keyboard from this layout's height changes. At an unchanged width, a shrink
 * counts as the keyboard showing and a growth as it hiding, and either is reported to the single
 * listener.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells when the soft keyboard shows or hides, from the change of its own height
 * (the window resizes for the keyboard).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    /**
     * Adds nothing to IOnKeyboardStateChangedListener, so its instances go to the same setter.
     */
    public interface onKeyboardStateChangedListener extends IOnKeyboardStateChangedListener {
    }

    private IOnKeyboardStateChangedListener listener;
    private int keyboardHeight;
    private int fullHeight;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    /** Height of the keyboard last shown. */
    public int getKeyboadH() {
        return keyboardHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The tallest height seen stands for the layout without the keyboard.
        fullHeight = Math.max(fullHeight, h);
        // Skips the first sizing, width changes such as rotation, and any change while no listener
        // is set.
        if (oldh == 0 || oldw != w || listener == null) {
            return;
        }
        if (h < oldh) {
            // With a tallest height of 1920 and a new height of 1100, the keyboard height becomes
            // 820.
            keyboardHeight = fullHeight - h;
            listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
        } else if (h > oldh) {
            listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
        }
    }
}
