/*
 * Shows the list of sources passed in by the launching intent and marks the row whose book id
 * matches the current book. onCreate reads the "sourcelist" and "bookid" extras first, then
 * loadClicksInfo wires the back button, the item click listener and the adapter, and hands the
 * list to the adapter once. SourceAdapter builds each row from a SourceBean and reads the
 * activity's bookId field to decide whether the row's image shows. The back key and the back
 * button both close the screen.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.SourceBean;
import com.belvitia.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeSourceActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private String bookId;
	private ListView listView;
	SourceAdapter adapter;
	private List<SourceBean> sourceList = new ArrayList<SourceBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_activity_change_source);
		// Both extras are read before loadClicksInfo, because the adapter is filled from
		// sourceList there and every row bind reads bookId.
		sourceList = (List<SourceBean>) getIntent().getSerializableExtra("sourcelist");
		bookId = getIntent().getStringExtra("bookid");
		loadClicksInfo();
	}

	private void loadClicksInfo() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setOnItemClickListener(new ChangeSourceItemClickListener(this));
		adapter = new SourceAdapter();
		listView.setAdapter(adapter);

		adapter.setList(sourceList);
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
		// Only the first key-down of a back press finishes the screen; auto-repeats of a held back
		// key and all other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		} else
			return super.onKeyDown(keyCode, event);
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	class SourceAdapter extends BaseListAdapter<SourceBean> {

		@Override
		public int getContentView() {
			return R.layout.free_change_source_item;
		}

		@Override
		public void initView(View view, int position, ViewGroup parent) {
			try {
				TextView name = (TextView) getView(view, R.id.name);
				TextView updatedate = (TextView) getView(view, R.id.updatedate);
				TextView message = (TextView) getView(view, R.id.message);
				ImageView image = (ImageView) getView(view, R.id.image);

				SourceBean bean = getItem(position);
				name.setText(bean.source_name);
				updatedate.setText(CommonUtils.formatDate(bean.updatedate));
				message.setText(bean.updatemessage);

				// Both branches set the visibility, so a row view never keeps the mark set for
				// another item if it is reused.
				if (bookId.equals(bean.book_id)) {
					image.setVisibility(View.VISIBLE);
				} else {
					image.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
		}
	}
}
