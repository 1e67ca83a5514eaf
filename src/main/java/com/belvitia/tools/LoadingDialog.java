/*
 * A progress dialog fixed to indeterminate mode, so it spins without a percentage until dismissed.
 */
package com.belvitia.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while a screen waits for a request.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setIndeterminate(true);
	}
}
