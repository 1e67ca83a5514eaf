/*
 * Shows a pageable list of community discussions and lets the user praise them, reply to them or
 * add a book row's comic to the shelf. After the activity is created, loadDiscussList posts
 * request type 1 for page pageNo, and handleResponse appends each returned page to the adapter's
 * items. Scrolling to the bottom while idle asks for the next page until a short page sets
 * noMoreData. Praise counts and reply counts are updated in place on the shared items list. A
 * login result (request 20) clears everything and reloads from page 1.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ReplyActivity;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.NineGridlayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The discussions of the book community, twenty per page, appended as the list is scrolled to its
 * end. Rows can be praised, replied to, and a book row's comic added to the shelf.
 */
public class DiscussFragment extends BaseFragment implements AbsListView.OnScrollListener {
	/**
	 * The host activity, kept from onAttach.
	 */
	Activity activity;
	/** The comic id of the book last added to the shelf, for its SYNC_INFO row. */
	String mid;
	/** The row whose reply screen is open (request 21). */
	int replyPosition = -1;
	private ListView listView;
	private DiscussAdapter adapter;
	private DisplayImageOptions imageOptions;
	private int pageNo = 1;
	private int lastVisibleIndex = 0;
	private boolean noMoreData = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One options object, with loading_bookrack as placeholder, is reused for avatars, book
		// covers and posted pictures in every row.
		imageOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.loading_bookrack);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publish_discuss, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The same ListView that fills this fragment is the one whose scroll events drive paging.
		listView = (ListView) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
		adapter = new DiscussAdapter();
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnScrollListener(this);
		loadDiscussList();
	}

	private void loadDiscussList() {
		// Without a connection nothing is sent, and pageNo is left as the caller set it.
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			return;
		}
		JSONObject content = new JSONObject();
		try {
			content.put("communityid", "2");
			content.put("pageno", pageNo);
			content.put("pagesize", "20");
			content.put("sort", "1");
			content.put("isgood", "0");
			content.put("type", "2");
			// A guest sends an empty userid instead of null, so the body always has the key.
			content.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.clear();
		// Request type 1 marks this post as a list page; handleResponse ignores every other type.
		postJson(AppConstants.GET_DISCUSS_LIST_V2_URL, content, false, 1);
	}

	@Override
	protected void handleResponse(String response, int requestType) {
		super.handleResponse(response, requestType);
		if (requestType != 1) {
			return;
		}
		// Any code other than "200" shows the server's message. For pages after the first it steps
		// pageNo back, so the next scroll to the bottom asks for the same page again.
		if (!"200".equals(CommonUtils.getJsonValue(response, "code"))) {
			ToastUtils.showShort(getActivity(), CommonUtils.getJsonValue(response, "code_msg"));
			if (pageNo > 1) {
				pageNo--;
			}
			return;
		}
		String info = CommonUtils.getJsonValue(response, "info");
		// An info of two characters or fewer, such as "[]", is treated as no page at all and skips
		// parsing.
		List<DiscussBookListBean> page = TextUtils.isEmpty(info) || info.length() <= 2 ? null
				: JsonUtils.<List<DiscussBookListBean>>fromJson(info, new DiscussTypeToken(this).getType());
		if (page != null) {
			adapter.items.addAll(page);
			adapter.notifyDataSetChanged();
		}
		// A page shorter than pagesize 20 is taken as the last one; for example, 13 rows stop
		// further loads. If the last page holds exactly 20 rows, one more request returns nothing
		// and stops paging then.
		if (page == null || page.size() < 20) {
			noMoreData = true;
		}
	}

	/**
	 * Praises the discussion id at position, or takes the praise back when ispraised is "1".
	 * Without a login, opens login (request 20).
	 */
	void praiseComment(String ispraised, String id, int position) {
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 20);
			Toast.makeText(getActivity(), getString(R.string.login_like), Toast.LENGTH_SHORT).show();
			return;
		}
		// praiseType "1" means take the praise back, and "0" means add it.
		String praiseType = "1".equals(ispraised) ? "1" : "0";
		DiscussBookListBean bean = adapter.items.get(position);
		int count = TextUtils.isEmpty(bean.praisenum) ? 0 : Integer.parseInt(bean.praisenum);
		// The row is updated before the request is sent and is never rolled back. For example,
		// praisenum "5" with ispraised "0" becomes "6" with ispraised "1". Taking a praise back
		// from "0" stays at "0" because of the max.
		bean.ispraised = "0".equals(praiseType) ? "1" : "0";
		bean.praisenum = String.valueOf("0".equals(praiseType) ? count + 1 : Math.max(0, count - 1));
		adapter.notifyDataSetChanged();
		Toast.makeText(getActivity(), "0".equals(praiseType) ? R.string.zan_sucess_msg : R.string.zan_cancle_msg,
				Toast.LENGTH_SHORT).show();
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			JSONObject body = new JSONObject();
			try {
				body.put("discussid", id);
				body.put("discusstype", "1");
				body.put("userid", AppConstants.currentUser.uid);
				body.put("praisetype", praiseType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.clear();
			// Request type -1 means handleResponse returns right away, so the server's answer to a
			// praise is not read.
			postJson(AppConstants.PRAISE_ADD_URL, body, false, -1);
		}
	}

	/**
	 * Opens the reply screen for bean (request 21); without a login, opens login (request 20).
	 */
	void replyTo(DiscussBookListBean bean) {
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 20);
			Toast.makeText(getActivity(), getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(getActivity(), ReplyActivity.class);
		intent.putExtra("DiscussBookListBean", bean);
		startActivityForResult(intent, 21);
	}

	/**
	 * Adds the comic to MY_COLLECTION in the background (AddBookshelfTask), unless it is there.
	 */
	void addBookToShelf(String bigBookId) {
		if (TextUtils.isEmpty(bigBookId)) {
			return;
		}
		// A comic counts as collected when any MY_COLLECTION row has its id in BIGMID. The cursor
		// is closed before either branch runs.
		Cursor cursor = dbHelper.rawQuery("select * from MY_COLLECTION where BIGMID = ?", new String[] { bigBookId });
		boolean collected = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		if (collected) {
			ToastUtils.showShort(getActivity(), getString(R.string.collection_added));
		} else {
			ToastUtils.showShort(getActivity(), getString(R.string.add_collection_ing));
			// The insert runs on a new plain thread, so this method returns at once after the
			// toast.
			new Thread(new AddBookshelfTask(this, bigBookId)).start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from login, whatever its resultCode, resets paging and reloads from page 1.
		// This way praise state and the userid sent reflect the current user.
		if (requestCode == 20) {
			adapter.items.clear();
			pageNo = 1;
			noMoreData = false;
			adapter.notifyDataSetChanged();
			loadDiscussList();
		} else if (requestCode == 21 && data != null && data.getBooleanExtra("isDiscuss", false)
				&& replyPosition >= 0 && replyPosition < adapter.items.size()) {
			DiscussBookListBean bean = adapter.items.get(replyPosition);
			// An empty replycount counts as 0, so "3" becomes "4" and "" becomes "1";
			// replyPosition is then cleared.
			bean.replycount = String.valueOf((TextUtils.isEmpty(bean.replycount) ? 0 : Integer.parseInt(bean.replycount)) + 1);
			replyPosition = -1;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page is asked for only when scrolling stops with the last row visible, the last
		// page has not been seen yet and a connection exists. pageNo is raised only after these
		// checks pass.
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == adapter.getCount() && !noMoreData
				&& CommonUtils.isNetworkConnected(getActivity())) {
			pageNo++;
			loadDiscussList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This is one past the last visible row. For example, with 20 rows, firstVisibleItem 14
		// and 6 visible, it equals getCount() 20, the value onScrollStateChanged waits for.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	/**
	 * discusstype 0 is a book row, 1 a row with one picture, 2 a row with a picture grid.
	 */
	class DiscussAdapter extends BaseAdapter {
		/**
		 * The enclosing fragment, held as a plain field of the adapter.
		 */
		final DiscussFragment fragment = DiscussFragment.this;
		/**
		 * This list is the only copy of the rows. Pages are appended to it, and praise and reply
		 * counts are edited in place.
		 */
		final List<DiscussBookListBean> items = new ArrayList<DiscussBookListBean>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Three types let the ListView recycle a row only into a row of the same layout, so
			// getView inflates only when convertView is null.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			String type = items.get(position).discusstype;
			// Any discusstype other than "1" or "2", including null, falls back to the book layout
			// 0.
			return "1".equals(type) ? 1 : "2".equals(type) ? 2 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			DiscussBookListBean bean = items.get(position);
			if (convertView == null) {
				int layout = type == 0 ? R.layout.talent_all_listview_item_book
						: type == 1 ? R.layout.talent_all_listview_item_diy : R.layout.talent_all_listview_item_discuss;
				convertView = View.inflate(parent.getContext(), layout, null);
			}
			ImageView headView = (ImageView) convertView.findViewById(R.id.head);
			TextView nameView = (TextView) convertView.findViewById(R.id.name);
			TextView timeView = (TextView) convertView.findViewById(R.id.time);
			TextView contentView = (TextView) convertView.findViewById(R.id.item_content);
			LinearLayout favourLayout = (LinearLayout) convertView.findViewById(R.id.favour_layout);
			LinearLayout discussLayout = (LinearLayout) convertView.findViewById(R.id.discuss_layout);
			TextView favourCountView = (TextView) convertView.findViewById(R.id.favour_count);
			TextView discussCountView = (TextView) convertView.findViewById(R.id.discuss_count);
			imageLoader.displayImage(bean.profileimageurl, headView, imageOptions, null);
			nameView.setText(bean.screenname);
			// An empty createtime shows blank instead of being passed to formatTime.
			timeView.setText(CommonUtils.isEmpty(bean.createtime) ? "" : CommonUtils.formatTime(bean.createtime));
			contentView.setText(bean.content);
			favourCountView.setText(bean.praisenum);
			discussCountView.setText(bean.replycount);
			// Each branch sets new listeners on every bind, since a recycled view still carries
			// those of its previous row.
			if (type == 0) {
				ImageView coverView = (ImageView) convertView.findViewById(R.id.comic_item_img);
				TextView bookNameView = (TextView) convertView.findViewById(R.id.book_name);
				ImageView collectButton = (ImageView) convertView.findViewById(R.id.btn_collect);
				imageLoader.displayImage(bean.coverurl, coverView, imageOptions, null);
				bookNameView.setText(bean.bookname);
				collectButton.setOnClickListener(new BookClickListener3(this, bean));
				favourLayout.setOnClickListener(new PraiseClickListener2(this, bean, position));
				discussLayout.setOnClickListener(new ReplyClickListener2(this, position, bean));
			} else if (type == 1) {
				ImageView picView = (ImageView) convertView.findViewById(R.id.comic_item_img);
				if (bean.picurls != null && !bean.picurls.isEmpty()) {
					// Only the first picture's bigpicture is shown. A row without pictures loads
					// nothing into picView.
					imageLoader.displayImage(bean.picurls.get(0).bigpicture, picView, imageOptions, null);
				}
				favourLayout.setOnClickListener(new PraiseTagListener(this, bean, position));
				discussLayout.setOnClickListener(new ReplyTagListener(this, position, bean));
			} else {
				NineGridlayout imagesLayout = (NineGridlayout) convertView.findViewById(R.id.imagesLayout);
				// The grid gets the smallpicture of every picture in order, or an empty list when
				// picurls is null.
				List<String> urls = new ArrayList<String>();
				if (bean.picurls != null) {
					for (int i = 0; i < bean.picurls.size(); i++) {
						urls.add(bean.picurls.get(i).smallpicture);
					}
				}
				imagesLayout.setImagesData(urls);
				favourLayout.setOnClickListener(new PraiseButtonListener(this, bean, position));
				discussLayout.setOnClickListener(new ReplyButtonListener(this, position, bean));
			}
			return convertView;
		}
	}
}
