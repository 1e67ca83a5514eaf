/*
 * Wait dialog that plays a GIF from the app assets, with a progress bar and a message that the
 * caller updates while work runs. The back key is ignored, so the owner has to dismiss it from
 * code.
 */
package com.belvitia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Movie;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.widget.GifMovieView;

import java.io.IOException;

/**
 * 等待对话框，显示gif动画、进度条和提示文字
 */

public class ExportProgressDialog extends Dialog {

	@Override
	public void onBackPressed() {
		// 屏蔽返回键，不能关闭对话框
	}

	private GifMovieView gifView = null;
	private Movie movie = null;

	private ProgressBar progressBar;
	private TextView progressText;

	private Context context = null;

	/**
	 * Views are built in the constructor rather than onCreate, so setMessage and setProgress work
	 * even before show(); requestWindowFeature has to come before setContentView.
	 */
	public ExportProgressDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waiting_progress_layout);
		getWindow().getAttributes().gravity = Gravity.CENTER;

		gifView = (GifMovieView) findViewById(R.id.waitinggifview);
		progressBar = (ProgressBar) findViewById(R.id.waitingprogressbar);
		progressText = (TextView) findViewById(R.id.waitingprogresstext);
		try {
			// If the asset cannot be read, the error is printed and movie stays null when it is
			// handed to the view.
			movie = Movie.decodeStream(context.getResources().getAssets()
					.open("gif2.gif"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		gifView.setMovie(movie);
		gifView.invalidate();
		gifView.setClickable(false);

	}

	public void setMessage(String m) {
		// The null checks cover layouts where the lookup found no matching view.
		if (progressText != null) {
			progressText.setText(m);
		}
	}

	public void setProgress(int p) {
		if (progressBar != null) {
			progressBar.setProgress(p);
		}
	}
}
