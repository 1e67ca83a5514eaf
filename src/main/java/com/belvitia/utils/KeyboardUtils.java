/*
 * Drives the InputMethodManager fetched from the given context on each call. The edit box supplies
 * either the window to hide from or the view to show for.
 */
package com.belvitia.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Showing and hiding the soft keyboard for an edit box.
 */
public class KeyboardUtils {

	private static InputMethodManager manager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void hideKeyboard(EditText editText, Context context) {
		manager(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void hideSoftInput(EditText editText, Context context) {
		hideKeyboard(editText, context);
	}

	public static void showKeyboard(EditText editText, Context context) {
		// showSoftInput acts only on the focused view, so focus is taken first.
		editText.requestFocus();
		manager(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void toggleKeyboard(EditText editText, Context context) {
		editText.requestFocus();
		// Shows the keyboard when it is hidden, and hides it only if it was shown implicitly; the
		// edit box is used only to take focus.
		manager(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/** True while an input method is active in the window. */
	public static boolean isActive(Context context) {
		return manager(context).isActive();
	}
}
