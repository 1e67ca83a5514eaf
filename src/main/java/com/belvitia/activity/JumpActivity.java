/*
 * Logs the data string of the launching intent at error level; it sets no layout and does not
 * finish itself.
 */
package com.belvitia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * 这个Activity的作用是记录跳转进来的链接地址
 */
public class JumpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("------------", getIntent().getDataString());
	}

}
