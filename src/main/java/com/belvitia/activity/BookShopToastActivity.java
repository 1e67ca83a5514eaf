/*
 * Shows a title-less screen holding one image whose clicks go to a listener that is given this
 * activity.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BookShopToastActivity extends BaseActivity {
	private ImageView toastImage;

	private DisplayImageOptions imageOptions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bookshop_toast);
		toastImage = (ImageView)findViewById(R.id.image);
		toastImage.setOnClickListener(new BookShopToastTabClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field after destroy leaves the activity holding no reference to the image
		// view.
		toastImage = null;
	}
}
