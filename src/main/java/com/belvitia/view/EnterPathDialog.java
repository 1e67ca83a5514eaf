/*
 * Alert dialog for choosing a download directory. InitView builds a title, an EditText prefilled
 * with curPath (read-only when flag is 1), and OK and cancel buttons. On OK, the path is stored
 * through PrefsUtils when it differs from the old one (flag 1) or when initDownPath finds or
 * creates it as a directory (flag 0). dialogShow then reports the old and new path. The fields are
 * set once in the constructor and read later by these callbacks.
 */
package com.belvitia.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.ChangePathActivity;
import com.belvitia.activity.R;
import com.belvitia.common.ActivityStack;
import com.belvitia.tools.PrefsUtils;

import java.io.File;

public class EnterPathDialog extends AlertDialog {
	Context context;
	int flag;
	String curPath;
	String oldPath;
	/**
	 * Passed to dialogShow to decide whether the success dialog's extra text block is shown.
	 */
	boolean show;

	/**
	 * Leaves both paths null and flag 0, so a typed path is expected.
	 */
	public EnterPathDialog(Context context) {
		super(context);
		this.context = context;
	}

	public EnterPathDialog(Context context, String curpath, String oldpath, int flag, boolean show) {
		super(context);
		this.context = context;
		this.curPath = curpath;
		this.oldPath = oldpath;
		this.show = show;
		this.flag = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the title, the path field and both buttons. AlertDialog applies these when its
	 * content is created, so call this before show().
	 */
	public void InitView() {
		TextView TitleTextView = new TextView(context);
		TitleTextView.setGravity(Gravity.CENTER);
		TitleTextView.setTextSize(20);
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Declared final so the click listener can read the typed text.
		final EditText text = new EditText(context);
		text.setText(curPath);
		layout.addView(text, params);
		layout.setGravity(Gravity.CENTER);
		// flag 1: confirm a chosen path (read-only), otherwise the path is typed in
		if (flag == 1) {
			text.setFocusable(false);
			TitleTextView.setText(context.getString(R.string.changepath_surepath));
		} else {
			TitleTextView.setText(context.getString(R.string.changepath_inputpath));
		}
		this.setCustomTitle(TitleTextView);
		this.setView(layout);
		this.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.bookrack_sure), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String msg = "";
				// Case 0 saves the typed path only if initDownPath found or created it. Case 1 saves the
				// preset path unless it equals the old one. Any other flag just closes the dialog.
				switch (flag) {
				case 0:
					// The trimmed input replaces curPath, so " /sdcard/books " becomes
					// "/sdcard/books" before it is checked and saved.
					curPath = text.getText().toString().trim();
					boolean isTrue = initDownPath(curPath);
					if (isTrue) {
						PrefsUtils.putStringPref(context, "DownloadPath", "path", curPath);
						msg = String.format(context.getString(R.string.oldtonew), oldPath, curPath);
						dialogShow(msg, show);
					} else {
						Toast.makeText(context, context.getString(R.string.changepath_notpath), Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					// Checks the reference first and then equals, so an unchanged path only shows
					// a toast and nothing is stored.
					if (oldPath == curPath || oldPath.equals(curPath)) {
						Toast.makeText(context, context.getString(R.string.changepath_curr), Toast.LENGTH_SHORT).show();
					} else {
						PrefsUtils.putStringPref(context, "DownloadPath", "path", curPath);
						msg = String.format(context.getString(R.string.oldtonew), oldPath, curPath);
						dialogShow(msg, show);
					}
					break;
				default:
					break;
				}
				// Runs for every flag, including after the failure toast in case 0, so the typed
				// input is not kept for a retry.
				dialog.dismiss();
			}
		});

		this.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancle), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Returns true when the directory already exists or mkdir created it. An existing
	 * non-directory file, a missing parent or any exception, such as on a null path, gives false.
	 */
	public boolean initDownPath(String path) {
		boolean flag = false;
		try {
			File file = new File(path);
			if (!file.exists()) {
				flag = file.mkdir();
			} else {
				flag = file.isDirectory();
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Success notice whose button closes it and asks ActivityStack to finish every
	 * ChangePathActivity. A false flag hides the extra text block.
	 */
	final void dialogShow(String notification, boolean flag) {
		LayoutInflater factory = LayoutInflater.from(context);
		RelativeLayout layout = (RelativeLayout) factory.inflate(R.layout.dialog_changepath_success, null);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown first, and then its window content is swapped for the inflated
		// layout, replacing the AlertDialog's built-in one.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(layout);
		WindowManager.LayoutParams params = window.getAttributes();
		// The width is 80% of the display, so a 1080 px display gives 864 px.
		params.width = (int) (0.8F * window.getWindowManager().getDefaultDisplay().getWidth());
		window.setAttributes(params);
		((TextView) layout.findViewById(R.id.notification_text_success)).setText(notification);
		LinearLayout layout_text = (LinearLayout) layout.findViewById(R.id.layout_text_success);
		Button btn = (Button) layout.findViewById(R.id.btn_cure);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ActivityStack.getInstance().finishAllOf(ChangePathActivity.class);
			}
		});
		if (!flag) {
			layout_text.setVisibility(View.GONE);
		}
	}
}
