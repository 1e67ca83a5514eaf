/*
 * Two-pane screen: a list of community categories on one side and a paged list of sections for the
 * chosen category on the other, each section with a collect toggle. onCreate builds the image
 * options, wires the views and sends the category request. Every response comes back through
 * onStatUploaded, which branches on requestType, a single field holding the kind of whichever
 * request was sent last. A category response marks the first category selected, stores its id in
 * communityId and chains loadSections; a section response appends a page; a collect response flips
 * the clicked row's flag. Scrolling to the end of a full page loads the next one, and returning
 * from login reloads from page 1.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.CircleCategoryBean;
import com.belvitia.bean.CommunitySectionBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleAllActivity extends BaseActivity implements AbsListView.OnScrollListener {
	private DisplayImageOptions displayOptions;
	private ImageView backButton;
	private ListView categoryList;
	private ListView sectionList;
	CategoryAdapter categoryAdapter;
	SectionAdapter sectionAdapter;
	List<CircleCategoryBean> items = new ArrayList<CircleCategoryBean>();
	/**
	 * Index into sectionItems of the row whose collect state a collect response updates.
	 */
	int clickIndex;
	/**
	 * 1 for the category request, 2 for a section page, 3 for a collect toggle.
	 */
	private int requestType;
	/**
	 * One past the index of the last visible row, as computed in onScroll.
	 */
	private int lastVisibleItem = 0;
	/**
	 * One-based page number for the section request, with 20 sections per page.
	 */
	int pageNo = 1;
	/**
	 * Sent as the community filter for sections; empty until a category response sets it.
	 */
	String communityId = "";
	CommunitySectionBean clickItem;
	/**
	 * The same list object is handed to SectionAdapter, so the adapter's add and clear change it,
	 * and the collect handler's updates through sectionItems reach the rows shown.
	 */
	private List<CommunitySectionBean> sectionItems = new ArrayList<CommunitySectionBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_all);
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and no placeholder is shown
		// while loading or on failure.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading((Drawable) null).showImageOnFail((Drawable) null)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		loadClicksInfo();
		loadCategories();
	}

	private void loadClicksInfo() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new CircleAllBackListener(this));

		categoryList = (ListView) findViewById(R.id.listview1);
		sectionList = (ListView) findViewById(R.id.listview2);

		categoryAdapter = new CategoryAdapter();
		categoryList.setAdapter(categoryAdapter);

		sectionAdapter = new SectionAdapter(sectionItems);
		sectionList.setAdapter(sectionAdapter);
		sectionList.setOnScrollListener(this);

		categoryList.setOnItemClickListener(new CircleAllCategoryClickListener(this));

		sectionList.setOnItemClickListener(new CircleAllItemClickListener(this));
	}

	/**
	 * Ids "1" and "6" both open CommunityComicActivity, with "6" adding an id and title; any other
	 * id, such as "5", opens nothing.
	 */
	void openSection(CommunitySectionBean item) {
		if (item.communityid.equals("1")) {
			startActivity(new Intent(this, CommunityComicActivity.class));
		} else if (item.communityid.equals("2")) {
			startActivity(new Intent(this, CommunityActivity.class));
		} else if (item.communityid.equals("3")) {
			startActivity(new Intent(this, WallPaperActivity.class));
		} else if (item.communityid.equals("4")) {
			startActivity(new Intent(this, ComicDIYHomeActivity.class));
		} else if (item.communityid.equals("6")) {
			startActivity(new Intent(this, CommunityComicActivity.class).putExtra("communityid", "6").putExtra("title", "漫画书单区"));
		}
	}

	private void loadCategories() {
		if (CommonUtils.isNetworkAvailable(this)) {

			requestType = 1;
			// The shared parameter map is cleared so values from an earlier request are not sent
			// with this one.
			extraParams.clear();
			extraParams.put("pageno", "1");
			extraParams.put("pagesize", "100");

			requestPost("http://api.example/comic/getcommunity", true, -1);

		}
	}

	final void loadSections() {
		if (CommonUtils.isNetworkAvailable(this)) {
			requestType = 2;
			extraParams.clear();
			JSONObject jsonObject = new JSONObject();
			try {
				// The current pageNo is sent, so callers change pageNo before calling this.
				jsonObject.put("pageno", String.valueOf(pageNo));
				jsonObject.put("pagesize", "20");
				jsonObject.put("type", "1");
				jsonObject.put("sort", "1");
				// A missing user id is sent as an empty string.
				jsonObject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
				jsonObject.put("communityid", communityId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			postJson("http://api.example/comic/communitysectionlist", jsonObject, true, -1);
		}
	}

	void toggleCollect(String type) {
		// clickItem must already point at the tapped section, since its id is sent. When no user
		// is logged in, login opens with request code 20 unless the top activity's name contains
		// ".LoginDialogActivity".
		String topActivity = getTopActivityName(this);
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) { // 没有登陆
			if (!CommonUtils.contains(topActivity, ".LoginDialogActivity")) {
				startActivityForResult(new Intent(this, LoginActivity.class), 20);
				Toast.makeText(this, getString(R.string.login_collection), Toast.LENGTH_SHORT).show();
			}
		} else {
			if (CommonUtils.isNetworkAvailable(this)) {
				requestType = 3;
				JSONObject jsonObject = new JSONObject();

				try {
					jsonObject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
					jsonObject.put("communitysectionid", clickItem.id);
					jsonObject.put("type", type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				extraParams.clear();
				postJson("http://api.example/comic/communitysectioncollect", jsonObject, false, -1);
			} else {
				Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for code 20, even a cancel, clears the sections and reloads page 1, so the
		// collect flags match the user now logged in.
		if (requestCode == 20) {
			sectionAdapter.clearSections();
			sectionAdapter.notifyDataSetChanged();

			pageNo = 1;
			loadSections();
		}
	}

	@Override
	protected void onStatUploaded(final String response, int pos) {
		super.onStatUploaded(response, pos);
		// A null response is taken as a failed request.
		if (response == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {
			try {
				String code = CommonUtils.getJsonString(response, "code");
				// Only code "200" is handled; other codes are ignored without a message.
				if ("200".equals(code)) {
					if (requestType == 1) {
						String info = CommonUtils.getJsonString(response, "info");
						if (!TextUtils.isEmpty(info)) {
							// Anything of two characters or less, such as an empty JSON array
							// "[]", is skipped.
							if (info.length() > 2) {
								ArrayList<CircleCategoryBean> items = new ArrayList<CircleCategoryBean>();
								Type type = new CircleAllCategoryTypeToken(this).getType();
								Gson gson = new Gson();
								items = gson.fromJson(info, type);

								if (items != null && !items.isEmpty()) {
									// Every category is set unselected and then the first
									// selected, and its id becomes communityId so loadSections
									// fetches its sections.
									for (int i = 0; i < items.size(); i++) {
										items.get(i).isClick = "0";
									}

									items.get(0).isClick = "1";
									communityId = items.get(0).id;

									this.items = items;

									categoryAdapter.setCategories(this.items);
									categoryAdapter.notifyDataSetChanged();
								}
							}
						}
						// This runs after every successful category response, even an empty one,
						// in which case communityId keeps its earlier value.
						loadSections();
					} else if (requestType == 2) {
						String info = CommonUtils.getJsonString(response, "info");
						List<CommunitySectionBean> items = new ArrayList<CommunitySectionBean>();
						if (info.length() > 2) {
							Type type = new CircleAllSectionTypeToken(this).getType();
							Gson gson = new Gson();
							items = gson.fromJson(info, type);

							if (items != null && !items.isEmpty()) {
								// Pages are appended, so the list grows page by page until
								// clearSections in onActivityResult.
								sectionAdapter.addSections(items);
								sectionAdapter.notifyDataSetChanged();
							}
						}
					} else if (requestType == 3) { // 操作收藏
						// The new flag is the opposite of the clicked item's flag: "0" means it
						// was not collected and now is.
						if (clickItem.iscollected.equals("0")) {
							Toast.makeText(this, R.string.community_add_collect, Toast.LENGTH_SHORT).show();
							sectionItems.get(clickIndex).iscollected = "1";
							sectionAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(this, R.string.community_remove_collect, Toast.LENGTH_SHORT).show();
							sectionItems.get(clickIndex).iscollected = "0";
							sectionAdapter.notifyDataSetChanged();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * setCategories swaps in the caller's list, so the caller must call notifyDataSetChanged
	 * afterward; every item id is 0.
	 */
	class CategoryAdapter extends BaseAdapter {
		private List<CircleCategoryBean> categories = new ArrayList<CircleCategoryBean>();

		public void setCategories(List<CircleCategoryBean> categories) {
			this.categories = categories;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CircleCategoryBean category = categories.get(position);

			CategoryViewHolder holder;
			if (convertView == null) {
				holder = new CategoryViewHolder();
				convertView = View.inflate(CircleAllActivity.this, R.layout.circle_all_category_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.text);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (CategoryViewHolder) convertView.getTag();
			}

			holder.titleView.setText(category.title);

			// "0" draws the plain unselected style; any other value draws the selected background
			// and white text.
			if (category.isClick.equals("0")) {
				holder.imageView.setBackgroundResource(R.color.transparent);
				holder.titleView.setTextColor(Color.parseColor("#828282"));
			} else {
				holder.imageView.setBackgroundResource(R.drawable.category_selected);
				holder.titleView.setTextColor(Color.parseColor("#ffffff"));
			}

			return convertView;
		}

		class CategoryViewHolder {
			public TextView titleView;
			public ImageView imageView;
		}
	}

	class SectionAdapter extends BaseAdapter {
		final CircleAllActivity activity = CircleAllActivity.this;

		private List<CommunitySectionBean> sections = new ArrayList<CommunitySectionBean>();

		@Override
		public Object getItem(int position) {
			return getSection(position);
		}

		/**
		 * The list passed in is kept as is, replacing the field's initial empty list, so this
		 * adapter and the activity share it.
		 */
		public SectionAdapter(List<CommunitySectionBean> sections) {
			this.sections = sections;
		}

		public void addSections(List<CommunitySectionBean> sections) {
			this.sections.addAll(sections);
		}

		public void clearSections() {
			this.sections.clear();
		}

		@Override
		public int getCount() {
			return this.sections.size();
		}

		public CommunitySectionBean getSection(int position) {
			return this.sections.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final CommunitySectionBean section = this.sections.get(position);
			SectionViewHolder holder;

			if (convertView == null) {
				holder = new SectionViewHolder();
				convertView = View.inflate(CircleAllActivity.this, R.layout.category_circle_item, null);

				holder.titleView = (TextView) convertView.findViewById(R.id.circle_name);
				holder.todayCountView = (TextView) convertView.findViewById(R.id.todaycount);
				holder.memberView = (TextView) convertView.findViewById(R.id.member);
				holder.imageView = (ImageView) convertView.findViewById(R.id.circle_imag);
				holder.collectView = (ImageView) convertView.findViewById(R.id.collect);

				convertView.setTag(holder);
			} else {
				holder = (SectionViewHolder) convertView.getTag();
			}

			holder.titleView.setText(section.sectiontitle);
			holder.todayCountView.setText("今日主题：" + section.todaycount + "贴");
			holder.memberView.setText("成员：" + section.collectnum + "人");
			imageLoader.displayImage(section.sectionimage, holder.imageView, displayOptions, null);

			// An empty collected flag hides the icon; "1" shows the pressed icon and any other
			// value the normal one.
			if (CommonUtils.isEmpty(section.iscollected)) {
				holder.collectView.setVisibility(View.GONE);
			} else {
				holder.collectView.setVisibility(View.VISIBLE);
				if (section.iscollected.equals("1")) {
					holder.collectView.setBackgroundResource(R.drawable.collect_pressed);
				} else {
					holder.collectView.setBackgroundResource(R.drawable.collect_normal);
				}
			}

			// 收藏
			holder.collectView.setOnClickListener(new CircleAllCollectClickListener(this, section, position));

			return convertView;
		}

		class SectionViewHolder {
			TextView titleView;
			TextView todayCountView;
			TextView memberView;
			ImageView imageView;
			ImageView collectView;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with row 15 first and 5 rows visible, this becomes 20.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemCount = sectionAdapter.getCount();
		// When scrolling stops with that value equal to the item count, the last row is on screen,
		// so the next page is requested if every page so far came back full.
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == itemCount && itemCount == pageNo * 20) {
			// Page 1 returns 20 rows, and 20 equals 1 × 20, so page 2 is requested; if page 2
			// brings 13 more rows, 33 is not 40 and no further page is loaded.
			pageNo++;
			loadSections();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(CircleAllActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(CircleAllActivity.this);
	}
}
