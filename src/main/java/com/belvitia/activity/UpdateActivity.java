/*
 * Shows BookUpdateFragment inside fragment_layout under a title bar with a search button.
 * dispatchTouchEvent watches vertical drags to hide or show the title bar and still passes every
 * event on. The first back press is not handled here.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvitia.blog.BookUpdateFragment;

public class UpdateActivity extends BaseActivity {

	private RelativeLayout titleLayout;
	private ImageView searchButton;
	/**
	 * Set on ACTION_DOWN; each later move is measured against it.
	 */
	float touchStartY = 0;
	float touchCurrentY = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		showPromptDialog(34528);
		BookUpdateFragment hcf;
		try {
			hcf = new BookUpdateFragment();
			FragmentManager fragmanager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmanager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_layout, hcf);
			fragmentTransaction.commit();
		} catch (Exception e) {

		}

		this.titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

		searchButton = (ImageView) findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(new UpdateSearchClickListener(this));

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled;
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartY = ev.getY();

				break;

			case MotionEvent.ACTION_MOVE:

				// Example: down at y=500 and a move to 460 gives 40 > 30, so the title hides. A
				// move to 540 gives -40, so it shows. Within 30 px nothing changes.
				touchCurrentY = ev.getY();
				// hide the title bar when swiping up, show it when swiping down
				if (touchStartY - touchCurrentY > 30) {
					this.titleLayout.setVisibility(View.GONE);
				} else if (touchStartY - touchCurrentY < -30) {
					this.titleLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
			// The event is still dispatched normally, so the fragment keeps receiving its scroll
			// and touch events.
			handled = super.dispatchTouchEvent(ev);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			handled = super.dispatchTouchEvent(ev);
		}
		return handled;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press returns false without calling super; repeats and other keys go to
		// super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
