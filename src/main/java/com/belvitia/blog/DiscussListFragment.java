/*
 * Shows a paged feed of community discussion posts. loadDiscussList posts a JSON body carrying the
 * current page number, and the base class delivers the reply to handleResponse with request type
 * -1. parseDiscussList then turns the info array into DiscussBookListBean objects that
 * DiscussAdapter appends. The adapter renders each post with one of three row layouts chosen by
 * its discusstype, caching child views in holder objects. Scroll callbacks track how far the list
 * is shown; when scrolling stops at the last item and paging is still open, pageNo advances and
 * the next page is requested. A page shorter than twenty items ends paging for the fragment's
 * lifetime.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.NineGridlayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussListFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener {
	private ListView listView;
	private DiscussAdapter adapter;
	/**
	 * Used for every avatar, cover and post picture the adapter loads.
	 */
	private DisplayImageOptions defaultOptions;
	private DisplayImageOptions coverOptions;

	/**
	 * One-based page number sent as "pageno"; onScrollStateChanged raises it by one before each
	 * further request.
	 */
	private int pageNo = 1;
	/**
	 * Count of items up to and including the last visible row, written by onScroll and compared
	 * with the adapter count to detect the bottom.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * Set once a page returns fewer than twenty items and never reset, which stops further paging.
	 */
	private boolean noMoreData = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultOptions = new ImageOptionsFactory().buildExactOptions(R.color.whites);
		coverOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack,
				true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_publish_discuss,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before the first reply arrives, so the list is wired before the
		// first page is requested.
		loadClicksInfo();
		loadDiscussList();
	}

	/**
	 * Besides the adapter and row clicks, the fragment registers itself as scroll listener, which
	 * drives paging.
	 */
	private void loadClicksInfo() {
		listView = (ListView) getView().findViewById(
				R.id.id_stickynavlayout_innerscrollview);
		adapter = new DiscussAdapter();
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new DiscussItemClickListener());
		listView.setOnScrollListener(this);
	}

	/**
	 * Does nothing offline. The body fixes community, sort, filter and type values, and requests
	 * pages of "20", the same size parseDiscussList uses to decide whether more pages exist. A
	 * null uid is sent as an empty string.
	 */
	private void loadDiscussList() {
		if (CommonUtils.isNetworkConnected(getActivity())) {
			// 构造json内容对象
			JSONObject content = new JSONObject();
			try {
				content.put("communityid", "2");
				content.put("pageno", pageNo);
				content.put("pagesize", "20");
				content.put("sort", "1");
				content.put("isgood", "0");
				content.put("type", "2");
				content.put("userid", AppConstants.currentUser.uid == null ? ""
						: AppConstants.currentUser.uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 发送带json参数的post的请求
			params.clear();
			// Request type -1 is what handleResponse's switch routes to parseDiscussList.
			postJson("http://api.example/comic/getdiscusslist_v2", content, false, -1);
		}
	}

	/**
	 * A null reply shows a server-error toast. Code "200" passes the info field on by request
	 * type, and any other code shows the reply's code_msg in a short toast. Exceptions are printed
	 * and swallowed.
	 */
	@Override
	protected void handleResponse(String response, int requestType) {
		super.handleResponse(response, requestType);
		if (response == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {
			String code = null;
			try {
				code = CommonUtils.getJsonValue(response, "code");
				if ("200".equals(code)) {
					String info = CommonUtils.getJsonValue(response, "info");
					switch (requestType) {
					case -1:
						parseDiscussList(info);
						break;
					default:
						break;
					}
				} else {
					ToastUtils.showShort(getActivity(),
							CommonUtils.getJsonValue(response, "code_msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Info that is empty or at most two characters long, such as "[]" or "{}", returns early,
	 * leaving noMoreData as it was.
	 */
	private void parseDiscussList(String info) {
		if (TextUtils.isEmpty(info) || info.length() <= 2) {
			return;
		}
		Type collectionType = new DiscussListTypeToken(this).getType();
		List<DiscussBookListBean> discussList = JsonUtils.fromJson(info,
				collectionType);
		if (null != discussList && !discussList.isEmpty() && null != adapter) {
			adapter.addItems(discussList);
			adapter.notifyDataSetChanged();
		}
		// A full page keeps paging open; e.g. 20 items leaves noMoreData false, while 13 items or
		// an unparsable page sets it true.
		if (null == discussList || discussList.isEmpty() || discussList.size() < 20) {
			noMoreData = true;
		}
	}

	/**
	 * Holds every post loaded so far across all pages; items are only appended, never removed.
	 */
	class DiscussAdapter extends BaseAdapter {
		
		List<DiscussBookListBean> items = new ArrayList<DiscussBookListBean>();

		/**
		 * Appends a page to the end and refreshes the list.
		 */
		public void addItems(List<DiscussBookListBean> list) {
			items.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items != null && !items.isEmpty() ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for any position outside 0 to size-1 instead of throwing.
			return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The type is discusstype parsed as an integer, or 0 when empty; e.g. "2" selects the
		 * multi-picture layout. A non-numeric value makes parseInt throw NumberFormatException.
		 */
		@Override
		public int getItemViewType(int position) {
			DiscussBookListBean listItem = (DiscussBookListBean) getItem(position);
			return !TextUtils.isEmpty(listItem.discusstype) ? Integer.parseInt(listItem.discusstype) : 0;
		}

		@Override
		public int getViewTypeCount() {
			// Three types, matching the layouts for values 0, 1 and 2 that getView handles.
			return 3;
		}

		/**
		 * A new row is inflated for its type and its children are cached in a holder stored as the
		 * view tag. A recycled row reuses that tag; ListView only passes back views of the same
		 * type, so the cast matches. The holder's views are then filled from the item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// contains view holder
			BookViewHolder bookHolder = null;
			DiyViewHolder diyHolder = null;
			DiscussViewHolder discussHolder = null;
			
			int type = getItemViewType(position);
			DiscussBookListBean listItem = (DiscussBookListBean) getItem(position);

			if (convertView == null) {
				switch (type) {
				case 0: {
					bookHolder = new BookViewHolder();
					convertView = View.inflate(parent.getContext(), R.layout.talent_all_listview_item_book, null);

					bookHolder.headView = (ImageView) convertView.findViewById(R.id.head);
					bookHolder.nameView = (TextView) convertView.findViewById(R.id.name);
					bookHolder.timeView = (TextView) convertView.findViewById(R.id.time);
					bookHolder.levelView = (ImageView) convertView.findViewById(R.id.image_level);
					bookHolder.contentView = (TextView) convertView.findViewById(R.id.item_content);
					bookHolder.coverView = (ImageView) convertView.findViewById(R.id.comic_item_img);
					bookHolder.bookNameView = (TextView) convertView.findViewById(R.id.book_name);
					bookHolder.bookTypeView = (TextView) convertView.findViewById(R.id.book_type);
					bookHolder.bookLevelView = (TextView) convertView.findViewById(R.id.book_level);
					bookHolder.collectButton = (ImageView) convertView.findViewById(R.id.btn_collect);
					bookHolder.favourLayout = (LinearLayout) convertView.findViewById(R.id.favour_layout);
					bookHolder.discussLayout = (LinearLayout) convertView.findViewById(R.id.discuss_layout);
					bookHolder.favourCountView = (TextView) convertView.findViewById(R.id.favour_count);
					bookHolder.discussCountView = (TextView) convertView.findViewById(R.id.discuss_count);

					convertView.setTag(bookHolder);
					break;
				}
				case 1: {
					diyHolder = new DiyViewHolder();
					convertView = View.inflate(parent.getContext(), R.layout.talent_all_listview_item_diy, null);

					diyHolder.headView = (ImageView) convertView.findViewById(R.id.head);
					diyHolder.nameView = (TextView) convertView.findViewById(R.id.name);
					diyHolder.timeView = (TextView) convertView.findViewById(R.id.time);
					diyHolder.levelView = (ImageView) convertView.findViewById(R.id.image_level);
					diyHolder.contentView = (TextView) convertView.findViewById(R.id.item_content);
					diyHolder.picView = (ImageView) convertView.findViewById(R.id.comic_item_img);
					diyHolder.favourLayout = (LinearLayout) convertView.findViewById(R.id.favour_layout);
					diyHolder.discussLayout = (LinearLayout) convertView.findViewById(R.id.discuss_layout);
					diyHolder.favourCountView = (TextView) convertView.findViewById(R.id.favour_count);
					diyHolder.discussCountView = (TextView) convertView.findViewById(R.id.discuss_count);

					convertView.setTag(diyHolder);
					break;
				}
				case 2: {
					discussHolder = new DiscussViewHolder();
					convertView = View.inflate(parent.getContext(), R.layout.talent_all_listview_item_discuss, null);

					discussHolder.headView = (ImageView) convertView.findViewById(R.id.head);
					discussHolder.nameView = (TextView) convertView.findViewById(R.id.name);
					discussHolder.timeView = (TextView) convertView.findViewById(R.id.time);
					discussHolder.levelView = (ImageView) convertView.findViewById(R.id.image_level);
					discussHolder.contentView = (TextView) convertView.findViewById(R.id.item_content);
					discussHolder.imagesLayout = (NineGridlayout) convertView.findViewById(R.id.imagesLayout);
					discussHolder.favourLayout = (LinearLayout) convertView.findViewById(R.id.favour_layout);
					discussHolder.discussLayout = (LinearLayout) convertView.findViewById(R.id.discuss_layout);
					discussHolder.favourCountView = (TextView) convertView.findViewById(R.id.favour_count);
					discussHolder.discussCountView = (TextView) convertView.findViewById(R.id.discuss_count);

					convertView.setTag(discussHolder);
					break;
				}
				default:
					break;
				}
			} else {
				switch (type) {
				case 0:{
					bookHolder = (BookViewHolder) convertView.getTag();
					break;
				}
				case 1:{
					diyHolder = (DiyViewHolder) convertView.getTag();
					break;
				}
				case 2:{
					discussHolder = (DiscussViewHolder) convertView.getTag();
					break;
				}
				default:
					break;
				}
			}

			switch (type) {
			case 0: {
				imageLoader.displayImage(listItem.profileimageurl, bookHolder.headView, defaultOptions, null);// 头像
				bookHolder.nameView.setText(listItem.screenname);// 昵称
				bookHolder.timeView.setText(CommonUtils.formatTime(listItem.createtime));// 时间
				setLevelIcon(bookHolder.levelView, listItem.userlevel);// 用户等级
				bookHolder.contentView.setText(listItem.content);// 评论内容
				imageLoader.displayImage(listItem.coverurl, bookHolder.coverView, defaultOptions, null);// 漫画封面
				bookHolder.favourCountView.setText(listItem.praisenum);// 赞数量
				bookHolder.discussCountView.setText(listItem.replycount);// 评论数量
				
				// Fresh listeners are created on each bind so every row holds the adapter,
				// replacing any listener set on a recycled view.
				bookHolder.collectButton.setOnClickListener(new CollectClickListener(this));// 点击收藏
				bookHolder.favourLayout.setOnClickListener(new FavourClickListener(this));// 点击赞
				bookHolder.discussLayout.setOnClickListener(new DiscussClickListener(this));// 点击评论
				
				break;
			}case 1: {
				imageLoader.displayImage(listItem.profileimageurl, diyHolder.headView, defaultOptions, null);// 头像
				diyHolder.nameView.setText(listItem.screenname);// 昵称
				diyHolder.timeView.setText(CommonUtils.formatTime(listItem.createtime));// 时间
				setLevelIcon(diyHolder.levelView, listItem.userlevel);// 用户等级
				diyHolder.contentView.setText(listItem.content);// 评论内容
				// Only the large version of the first picture is shown in the single-picture slot.
				if (null != listItem.picurls && !listItem.picurls.isEmpty()) {
					imageLoader.displayImage(listItem.picurls.get(0).bigpicture, diyHolder.picView, defaultOptions, null);// 圈子  单张
				}
				diyHolder.favourCountView.setText(listItem.praisenum);// 赞数量
				diyHolder.discussCountView.setText(listItem.replycount);// 评论数量
				
				diyHolder.favourLayout.setOnClickListener(new DiyFavourClickListener(this));// 点击赞
				diyHolder.discussLayout.setOnClickListener(new DiyDiscussClickListener(this));// 点击评论
				
				break;
			}case 2: {
				imageLoader.displayImage(listItem.profileimageurl, discussHolder.headView, defaultOptions, null);// 头像
				discussHolder.nameView.setText(listItem.screenname);// 昵称
				discussHolder.timeView.setText(CommonUtils.formatTime(listItem.createtime));// 时间
				setLevelIcon(discussHolder.levelView, listItem.userlevel);// 用户等级
				discussHolder.contentView.setText(listItem.content);// 评论内容
				discussHolder.favourCountView.setText(listItem.praisenum);// 赞数量
				discussHolder.discussCountView.setText(listItem.replycount);// 评论数量
				
				// The grid gets the small version of every picture, in list order. With no
				// pictures, the grid is hidden.
				if (null != listItem.picurls && !listItem.picurls.isEmpty()) {
					discussHolder.imagesLayout.setVisibility(View.VISIBLE);
					List<String> urlList = new ArrayList<String>();// 圈子 多宫格
					for (int i = 0; i < listItem.picurls.size(); i++) {
						urlList.add(listItem.picurls.get(i).smallpicture);
					}
					discussHolder.imagesLayout.setImagesData(urlList);
				} else {
					discussHolder.imagesLayout.setVisibility(View.GONE);
				}
				
				discussHolder.favourLayout.setOnClickListener(new DiscussFavourClickListener(this));// 点击赞
				discussHolder.discussLayout.setOnClickListener(new DiscussDiscussClickListener(this));// 点击评论
				
				break;
			}
			default:
				break;
			}
			return convertView;
		}
		
		/**
		 * Caches a book row's children so findViewById runs once per inflated view rather than on
		 * each bind.
		 */
		class BookViewHolder {
			public ImageView headView;// 头像
			public TextView nameView;// 昵称
			public TextView timeView;// 时间
			public ImageView levelView;// 用户等级
			public TextView contentView;// 评论内容
			public ImageView coverView;// 漫画封面
			public TextView bookNameView;// 漫画书名
			public TextView bookTypeView;// 漫画题材
			public TextView bookLevelView;// 漫画状态
			public ImageView collectButton;// 收藏按钮
			public LinearLayout favourLayout;// 点赞layout
			public LinearLayout discussLayout;// 评论layout
			public TextView favourCountView;// 赞数量
			public TextView discussCountView;// 评论数量
		}
		
		/**
		 * Caches a single-picture row's children for reuse on recycled views.
		 */
		class DiyViewHolder {
			public ImageView headView;// 头像
			public TextView nameView;// 昵称
			public TextView timeView;// 时间
			public ImageView levelView;// 用户等级
			public TextView contentView;// 评论内容
			public ImageView picView;// 圈子  单张
			public LinearLayout favourLayout;// 点赞layout
			public LinearLayout discussLayout;// 评论layout
			public TextView favourCountView;// 赞数量
			public TextView discussCountView;// 评论数量
		}
		
		/**
		 * Caches a multi-picture row's children, including the picture grid.
		 */
		class DiscussViewHolder {
			public ImageView headView;// 头像
			public TextView nameView;// 昵称
			public TextView timeView;// 时间
			public ImageView levelView;// 用户等级
			public TextView contentView;// 评论内容
			public NineGridlayout imagesLayout;// 圈子 多宫格
			public LinearLayout favourLayout;// 点赞layout
			public LinearLayout discussLayout;// 评论layout
			public TextView favourCountView;// 赞数量
			public TextView discussCountView;// 评论数量
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the checkConnected view id reacts, by opening the system network settings.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(getActivity());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置等级图标
	 */
	public void setLevelIcon(ImageView imageView, String level) {
		switch (level) {
		case "1":
			imageView.setBackgroundResource(R.drawable.level1);
			break;
		case "2":
			imageView.setBackgroundResource(R.drawable.level2);
			break;
		case "3":
			imageView.setBackgroundResource(R.drawable.level3);
			break;
		case "4":
			imageView.setBackgroundResource(R.drawable.level4);
			break;
		case "5":
			imageView.setBackgroundResource(R.drawable.level5);
			break;
		case "6":
			imageView.setBackgroundResource(R.drawable.level6);
			break;
		case "7":
			imageView.setBackgroundResource(R.drawable.level7);
			break;
		case "8":
			imageView.setBackgroundResource(R.drawable.level8);
			break;
		case "9":
			imageView.setBackgroundResource(R.drawable.level9);
			break;
		case "10":
			imageView.setBackgroundResource(R.drawable.manager);
			break;
		default:
			break;
		}
	}

	/**
	 * Row taps only write the tapped position to the debug log.
	 */
	class DiscussItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtils.debug("devtag", "click position=======" + position);
		}
	}

	/**
	 * Loads the next page only when scrolling has stopped, the last item is visible, paging is
	 * still open and the network is up. For example, with 20 items, first visible 14 and 6 visible
	 * rows, lastVisibleIndex is 20, so page 2 is requested.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断是否滚动结束
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int itemsLastIndex = adapter.getCount(); // 数据集的数量
			int lastIndex = itemsLastIndex;
			// 判断是否滚动到底部
			if (lastVisibleIndex == lastIndex && !noMoreData
					&& CommonUtils.isNetworkConnected(getActivity())) {
				pageNo += 1;
				loadDiscussList();
			}
		}
	}

	/**
	 * Stores how many items are shown through the last visible row, e.g. 14 + 6 = 20.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}
}
