/*
 * One-button message dialog built fully in the constructor; what the button does, including
 * closing the dialog, is left to okListener.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;

/**
 * Shows a result message with one button that goes to the caller's listener.
 */
public class ToastResultDialog extends Dialog {

	public ToastResultDialog(Context context, String message, View.OnClickListener okListener) {
		super(context, R.style.CommonDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast_result, null);
		((TextView) view.findViewById(R.id.message)).setText(message);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		ok.setText(context.getString(R.string.know));
		// With a null okListener the button does nothing when clicked.
		ok.setOnClickListener(okListener);
		setContentView(view);
	}
}
