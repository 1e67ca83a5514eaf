/*
 * Shows the bitmap that the application has cached, which the activity reads once in onCreate. The
 * share button opens ShareDialogActivity and tags the request with this class's simple name. The
 * screen neither copies nor clears the bitmap itself, so the cache must already hold it when the
 * screen opens.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belvitia.common.BaseApplication;

/**
 * Shows the picture that the DIY editor or the watermark screen made (the application's cached
 * bitmap; they also write it to shareDIYPic.jpg) and offers to share or save it through the share
 * sheet.
 */
public class ViewPic extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pic);
		((ImageView) findViewById(R.id.image)).setImageBitmap(((BaseApplication) getApplication()).getCachedBitmap());
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.share)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back only closes the screen. The cached bitmap is left for whoever owns it.
			finish();
			break;
		case R.id.share:
			// The share sheet reads the cached bitmap for "ViewPic" and clears it when it closes.
			Intent intent = new Intent(this, ShareDialogActivity.class);
			intent.putExtra("from", ViewPic.class.getSimpleName());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}
}
