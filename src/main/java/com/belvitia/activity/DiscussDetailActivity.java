/*
 * Shows a discussion-detail screen whose list starts with a fixed header layout; only the back
 * button does anything, and it closes the screen.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

public class DiscussDetailActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private ListView listView;
	private View headerView;
	

	@Override
	public void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss_detail);

		loadClicksInfo();
	}

	private void loadClicksInfo() {
		headerView = View.inflate(this,R.layout.listview_head_circledetail, null);
		// The header gets AbsListView layout params, the type ListView expects for its rows, so it
		// fills the list's width and wraps its height.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		backButton = (Button) findViewById(R.id.back_discuss_detail_bt);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		// The header is added as not selectable, so it does not respond to item taps.
		listView.addHeaderView(headerView, null, false);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_discuss_detail_bt:
			finish();
			break;
		}

	}

}
