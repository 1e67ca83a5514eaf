/*
 * Loading dialog created through createDialog. Its content is set in the private constructor, so
 * setMessage can find the text view at once.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belvitia.activity.R;

/**
 * Loading dialog: a spinner and a message.
 */
public class MyCustomProgressDialog extends Dialog {

	private MyCustomProgressDialog(Context context) {
		super(context, R.style.CommonDialog);
		setContentView(R.layout.dialog_custom_progress);
	}

	public static MyCustomProgressDialog createDialog(Context context) {
		return new MyCustomProgressDialog(context);
	}

	public MyCustomProgressDialog setMessage(String message) {
		TextView text = (TextView) findViewById(R.id.loading_text);
		// Skipped when the layout has no loading_text view; returning this lets calls be chained.
		if (text != null) {
			text.setText(message);
		}
		return this;
	}
}
