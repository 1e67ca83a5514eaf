/*
 * Saves a search page as a favourite. The intent supplies an image URI, a name and the page URL,
 * which are shown with the name left editable. Tapping add inserts a SEARCH_COLLECTION row with
 * TYPE 1; on success it posts "1" on the default EventBus and closes.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

public class CollectionBaiduSearchActivity extends BaseActivity implements
		View.OnClickListener {
	private DatabaseHelper dbHelper;
	private EditText nameEdit;
	private TextView addButton, urlView;
	private String name, imageUri, currentUrl;
	private ImageView imageView;
	private DisplayImageOptions displayOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_baidu_search);
		// The shared helper is opened here, before both the count query below and any later
		// insert.
		dbHelper = DatabaseHelper.getInstance(this.getApplicationContext());
        dbHelper.open();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shdow)
				.showImageOnFail(R.drawable.shdow).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		loadClicksInfo();
		initViews();
		fillFields();
		// Logs the current row count of SEARCH_COLLECTION, which runs a full query each time the
		// screen is created.
		LogUtils.log("devtag",
				"collections search ==============" + dbHelper.rawQuery
						("select * from SEARCH_COLLECTION", null).getCount());
	}

	public void loadClicksInfo() {
		Intent intent = this.getIntent();
		Uri uri = intent.getParcelableExtra("imageuri");
		// A missing extra becomes an empty string, which both the image loader and the stored path
		// then receive.
		this.imageUri = uri != null ? uri.toString() : "";
		this.name = intent.getStringExtra("name");
		this.currentUrl = intent.getStringExtra("currenturl");
	}

	public void initViews() {
		addButton = (TextView) this.findViewById(R.id.add);
		addButton.setOnClickListener(this);
		nameEdit = (EditText) this.findViewById(R.id.editText);
		urlView = (TextView) this.findViewById(R.id.url);
		imageView = (ImageView) findViewById(R.id.imageView);
		// imageLoader comes from BaseActivity; the shdow drawable is shown while loading or on
		// failure, and images are decoded as RGB_565 at exact scale.
		imageLoader.displayImage(imageUri, imageView, displayOptions, null);
	}

	public void fillFields() {
		nameEdit.setText(name);
		urlView.setText(currentUrl);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Every key is consumed; only back has an effect.
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			// save name, type, url and image path to the database
			ContentValues value = new ContentValues();
			value.put("URL", currentUrl);
			value.put("TYPE", 1);
			value.put("IMAGEPAHT",
					(!TextUtils.isEmpty(imageUri) ? imageUri.substring(7) : ""));
			// Stores the edited, trimmed name rather than the one passed in the intent.
			value.put("NAME", nameEdit != null ? nameEdit
					.getText().toString().trim() : "");
			long i = dbHelper.insert("SEARCH_COLLECTION",
					value);
			LogUtils.log("devtag", "URL=======insert==========" + currentUrl);
			// Only a non-zero id counts as success; otherwise the screen stays open with no
			// message.
			if (i != 0) {
				ToastUtils.showShort(this, this.getString(R.string.search_collection));
				EventBus.getDefault().post("1");
				finish();
			}
			break;
		}
	}

}
