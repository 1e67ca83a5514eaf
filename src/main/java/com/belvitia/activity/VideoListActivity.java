/*
 * Fills one list with album pages, from either the top-list request (code 1) or the search request
 * (code 2). Both request "page", and onScroll raises it by one whenever the last row shows. The
 * answers come back in onStatUploaded. There, answers from the mode no longer shown are dropped,
 * page 1 replaces the list and later pages are appended. The loading and noMoreData flags stop the
 * list from asking twice at once and from asking again after an empty page.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.bean.IqiyiAlbumBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Video albums of the partner video site: its top list for the banner's "targetargument" (the
 * category) at first, then the search results for the text typed in the search box. A tapped
 * album plays in VideoViewActivity. Pages load as the list reaches its end.
 */
public class VideoListActivity extends BaseActivity implements AbsListView.OnScrollListener {

	/**
	 * This is the search text onScroll uses to load further pages of a search.
	 */
	String keyword = "";
	/** True while the list shows the top list, false once a search replaced it. */
	boolean isTopList = true;
	/**
	 * True from sending a request until its answer or failure arrives. While it is set, onScroll
	 * starts no further request.
	 */
	boolean loading = false;
	/**
	 * Set by an empty or unreadable page. After that, scrolling loads nothing more.
	 */
	boolean noMoreData = false;
	/**
	 * Page numbers start at 1. Page 1 clears the list when its answer arrives.
	 */
	int page = 1;
	private String category;
	VideoAlbumAdapter adapter;
	private DisplayImageOptions imageOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		category = getIntent().getStringExtra("targetargument");
		imageOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.log_icon_normal);
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((EditText) findViewById(R.id.search_edit)).addTextChangedListener(new VideoSearchTextWatcher(this));
		ListView listView = (ListView) findViewById(R.id.video_list);
		adapter = new VideoAlbumAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new VideoAlbumItemClickListener(this));
		listView.setOnScrollListener(this);
		// The first page is marked as in flight, so a scroll event during the first layout cannot
		// request it a second time.
		loading = true;
		loadTopList();
	}

	private void loadTopList() {
		extraParams.clear();
		// A missing category is sent as "" rather than left out.
		extraParams.put("categoryId", category == null ? "" : category);
		extraParams.put("page", String.valueOf(page));
		// Request code 1 marks the answer as a top-list answer for onStatUploaded.
		requestPost(AppConstants.IQIYI_TOP_LIST_URL, page == 1, 1);
	}

	/**
	 * Requests the page "page" of the albums matching the keyword.
	 */
	void searchList(String keyword) {
		extraParams.clear();
		extraParams.put("keyword", keyword);
		extraParams.put("page", String.valueOf(page));
		// Request code 2 marks the answer as a search answer.
		requestPost(AppConstants.IQIYI_SEARCH_LIST_URL, false, 2);
	}

	@Override
	protected void onStatUploaded(String response, int requestCode) {
		super.onStatUploaded(response, requestCode);
		// An answer of the mode that is no longer shown is dropped.
		if ((requestCode == 1) != isTopList) {
			return;
		}
		List<IqiyiAlbumBean> albums = null;
		try {
			JSONArray data = new JSONObject(response).optJSONArray("data");
			if (data != null) {
				// A missing "data" array or a parse error leaves albums null, and that is treated
				// as the end of the data.
				albums = JsonUtils.fromJson(data.toString(), new IqiyiAlbumListToken(this).getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (page == 1) {
			adapter.albums.clear();
		}
		if (albums == null || albums.isEmpty()) {
			noMoreData = true;
		} else {
			adapter.albums.addAll(albums);
		}
		adapter.notifyDataSetChanged();
		loading = false;
	}

	@Override
	protected void onRequestFailed(Throwable t, String content, int requestCode, String url) {
		super.onRequestFailed(t, content, requestCode, url);
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The next page is asked for once the last row shows.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !noMoreData) {
			loading = true;
			// The page number is raised before the request, so the request asks for the next page.
			page++;
			if (isTopList) {
				loadTopList();
			} else {
				searchList(keyword);
			}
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

	class VideoAlbumAdapter extends BaseAdapter {
		final List<IqiyiAlbumBean> albums = new ArrayList<IqiyiAlbumBean>();

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.video_list_item, parent, false);
			}
			IqiyiAlbumBean album = albums.get(position);
			// Every row sets all four views, so a recycled row never keeps the previous album's
			// picture or text.
			imageLoader.displayImage(album.picUrl, (ImageView) view.findViewById(R.id.video_pic), imageOptions);
			((TextView) view.findViewById(R.id.video_name)).setText(album.albumName);
			((TextView) view.findViewById(R.id.video_time)).setText(album.timeLength);
			((TextView) view.findViewById(R.id.video_playcnt)).setText(album.playcnt);
			return view;
		}
	}
}
