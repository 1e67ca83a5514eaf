/*
 * Shows a two-option dialog for choosing a share style: tapping either text view records
 * TYPE_CARTOON or TYPE_PIC and closes the dialog, and the caller reads the choice with getStyle
 * after dismissal. show() resets the choice to -1 first, so a dialog closed without a tap reports
 * -1 rather than a pick left over from an earlier showing.
 */
package com.belvitia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;

/**
 * 分享样式选择Dialog
 */

public class ActionDialog extends Dialog implements View.OnClickListener {

	/**
	 * 漫画样式
	 */
	public static final int TYPE_CARTOON = 1;
	/**
	 * 图片样式
	 */
	public static final int TYPE_PIC = 2;

	TextView cartoonView, picView;
	/**
	 * Holds TYPE_CARTOON, TYPE_PIC, or the -1 set by show() until one of the two views is tapped.
	 */
	private int selectedStyle = TYPE_PIC;

	public ActionDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	public ActionDialog(Context context) {
		this(context, R.style.CommonDialog);
	}

	public ActionDialog(Context context, int theme) {
		super(context, R.style.CommonDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_style);
		cartoonView = (TextView) findViewById(R.id.share_style_cartoon);
		picView = (TextView) findViewById(R.id.share_style_pic);
		cartoonView.setOnClickListener(this);
		picView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the cartoon one counts as TYPE_PIC.
		if (v.getId() == R.id.share_style_cartoon) {
			selectedStyle = TYPE_CARTOON;
		} else {
			selectedStyle = TYPE_PIC;
		}
		dismiss();
	}

	@Override
	public void show() {
		selectedStyle = -1;
		super.show();
	}

	public int getStyle() {
		return selectedStyle;

	}
}
