/*
 * Shows a paged list of light novels fetched from a JSON endpoint, 20 per page, and loads the next
 * page when the user scrolls to the end. onCreate builds the cover image options, wires the list
 * with its adapter, scroll listener and item click listener, and then requests page 1. Each
 * response arrives in onStatUploaded, which appends the parsed beans to the adapter and sets
 * noMoreData once a page comes back short. onScroll records the index just past the last visible
 * row, and onScrollStateChanged compares it with the row count to trigger the next request.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.bean.LightBookListBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelListActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	private Button backButton;
	private ListView listView;

	BookListAdapter adapter;
	private DisplayImageOptions displayOptions;

	/**
	 * Index just past the last visible row; for example, a first visible row of 15 with 5 rows
	 * visible gives 20.
	 */
	private int lastVisible = 0;
	/**
	 * Page numbers start at 1. Before each further request, the page is worked out from the rows
	 * loaded so far.
	 */
	private int page = 1;
	/**
	 * Once true, scrolling never requests another page for the rest of this activity's life.
	 */
	private boolean noMoreData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novel_list);

		displayOptions = new ImageOptionsFactory().buildScaledOptions(
				R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY,
				Bitmap.Config.RGB_565);

		loadClicksInfo();
		loadPage();
	}

	private void loadClicksInfo() {

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new NovelListFinishListener(this));

		listView = (ListView) findViewById(R.id.listview);
		adapter = new BookListAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		listView.setOnItemClickListener(new NovelListItemClickListener(this));

	}

	private void loadPage() {

		// Without a network nothing is sent; because the page is recomputed from the row count, a
		// later scroll asks for the same page again.
		if (CommonUtils.isNetworkAvailable(NovelListActivity.this)) {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("pageno", page);
				// This 20 has to match the 20 used to compute the next page and to detect a short
				// last page.
				jsonObject.put("pagesize", 20);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson("http://api.example/comic/lightbooklist", jsonObject,
					false, -1);
		}

	}

	@Override
	protected void onStatUploaded(String result, int reqId) {
		super.onStatUploaded(result, reqId);
		// Only a code of "200" is handled; any other response leaves the list and noMoreData
		// unchanged.
		if ("200".equals(CommonUtils.getJsonValue(result, "code"))) {
			String info = CommonUtils.getJsonValue(result, "info");
			// An info of two characters or fewer, such as an empty array [], is skipped without
			// setting noMoreData, as is a null parse result below.
			if (!TextUtils.isEmpty(info) && info.length() > 2) {
				List<LightBookListBean> beans = JsonUtils.fromJson(info,
						new NovelListTypeToken(this).getType());
				if (beans != null && !beans.isEmpty()) {
					if (adapter != null) {
						adapter.addBeans(beans);
						adapter.notifyDataSetChanged();
					}

				}
				// A short page means the last page has been loaded.
				if (beans != null && beans.size() < 20) {
					noMoreData = true;
				}
			}
		}
	}

	class BookListAdapter extends BaseAdapter {
		/**
		 * Grows only through addBeans and is never trimmed, so positions stay stable as pages are
		 * appended.
		 */
		private List<LightBookListBean> beans = new ArrayList<LightBookListBean>();

		@Override
		public Object getItem(int position) {
			return getBean(position);
		}

		private void addBeans(List<LightBookListBean> values) {
			beans.addAll(values);
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		public LightBookListBean getBean(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LightBookListBean bean = beans.get(position);
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag instead of looking its views up
			// again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(NovelListActivity.this,
						R.layout.history_listview_item, null);
				holder.coverView = (RoundedImageView) convertView
						.findViewById(R.id.imageView);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.bookName);

				holder.readView = (TextView) convertView
						.findViewById(R.id.readPart);
				holder.updateView = (TextView) convertView
						.findViewById(R.id.updataPart);
				holder.deleteView = (ImageView) convertView
						.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameView.setText(bean.name);
			imageLoader.displayImage(bean.coverurl, holder.coverView,
					displayOptions, null);

			// The row layout's delete icon is always hidden in this list.
			holder.deleteView.setVisibility(View.GONE);

			// The row's read and update text views are reused here to show the author and the last
			// chapter name.
			holder.readView.setText(bean.author);
			holder.updateView.setText(bean.lastchaptername);

			return convertView;
		}

		class ViewHolder {

			public ImageView coverView;
			public TextView nameView;

			public ImageView deleteView;

			public TextView readView;
			public TextView updateView;

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisible = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads when scrolling settles to idle while the last row is visible.
		int count = adapter.getCount();
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisible == count) {
			if (!noMoreData) {
				// The page is derived from the loaded rows: 40 rows gives 40 / 20 + 1 = 3. An idle
				// scroll repeated before the response arrives sees the same count, so it sends the
				// same page again.
				page = count / 20 + 1;
				loadPage();
			}

		}

	}

}
