/*
 * Shows a paged list of comic books fetched from a filter-list endpoint, with pull-down to reload
 * and pull-up to load more. The fragment arguments supply the category id and date, and
 * onActivityCreated wires the list, footer and pull-to-refresh view before it starts the first
 * request. loadClicksInfo posts pageNo and the filters, and handleResponse parses the reply's
 * comicsList into BookAdapter. A header refresh replaces the rows and a footer refresh appends to
 * them. refreshMode and pageNo are shared state that every response path reads to end the right
 * indicator, and a page under 20 items shows the footer and stops further paging.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.VisitBookModel;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CountFormatUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicFragment extends BaseFragment implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

    public DatabaseHelper dataHelper;
    /**
     * Category id from the "id" argument, sent as "special" in every request.
     */
    private String categoryId;
    /**
     * Date from the "date" argument, sent as "date" in every request.
     */
    private String filterDate;

	private ListView listView;
	private PullToRefreshView refreshView;
	private BookAdapter adapter;
	private ViewGroup rootContainer;
	private View emptyView;
	private View footerView;
	/**
	 * Records whether footerView is currently in listView, so it is added or removed only when its
	 * state actually changes.
	 */
	private boolean footerAttached = false;
	private DisplayImageOptions imageOptions;
	/**
	 * Which load is running: 2 is a header reload, 3 is a footer page. The initial 1 matches
	 * neither, so no indicator is ended for it.
	 */
	private int refreshMode = 1;
	/**
	 * Page number sent as "pageno". A header refresh resets it to 1, and a footer refresh
	 * increments it before its request.
	 */
	private int pageNo = 1;
	private Button actionButton = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once and reused for every cover in getView. RGB_565 stores two bytes per pixel
		// instead of four.
		imageOptions = new ImageOptionsFactory().buildScaledOptions(
				R.drawable.loading_land, true, ImageScaleType.EXACTLY,
				Bitmap.Config.RGB_565);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ground_topic_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		rootContainer = (ViewGroup) getView().findViewById(R.id.rootView);
		listView = (ListView) getView().findViewById(R.id.listview);

		// 创建下拉刷新head和footer
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_footer_view_update, null);
		// Passing false makes the footer non-selectable. It starts hidden, and footerAttached
		// records that it is in the list.
		listView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		footerAttached = true;

		refreshView = (PullToRefreshView) getView().findViewById(
				R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setLastUpdated(new Date().toLocaleString());

		// 下拉刷新创建完毕

		adapter = new BookAdapter();
		listView.setAdapter(adapter);

		// A first load starts only when arguments exist, as a header-style reload of page 1.
		// Without them, the list stays empty until the user pulls.
		Bundle mBundle = this.getArguments();
		if (mBundle != null) {
			categoryId = mBundle.getString("id");
			filterDate = mBundle.getString("date");
			refreshMode = 2;
			pageNo = 1;
			loadClicksInfo();
		}
	}

	/**
	 * Set after the first empty parse, so an empty result is requested once more before the empty
	 * view is shown.
	 */
	private boolean emptyRetried = false;

	/**
	 * Sends one filter-list request when the network is up, and the reply arrives in
	 * handleResponse with tag 1. Offline, it shows a toast, sets finish so no more loading is
	 * offered, and ends the indicator that refreshMode names.
	 */
	private void loadClicksInfo() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			// Clears the inherited request params so values from an earlier call do not carry
			// over.
			params.clear();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("pageno", pageNo);
				// The page size of 20 is the same threshold handleResponse uses to decide whether
				// more pages exist.
				jsonObject.put("pagesize", 20);
				jsonObject.put("special", categoryId);
				jsonObject.put("sort", "1");
				jsonObject.put("date", filterDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// The final argument 1 is the tag that handleResponse checks before it updates the
				// list.
				requestWithTokenAndBody("http://comics.example/comic_v2/comicsfilterlist_v2",
						jsonObject.toString(), false,
						1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), R.string.detail_net_error,
					Toast.LENGTH_SHORT).show();
			refreshView.finish = true;
			if (refreshMode == 2) {
				refreshView.onHeaderRefreshComplete();
			} else {
				if (refreshMode == 3) {
					refreshView.onFooterRefreshComplete();
				}
			}
		}
	}

	/** 初始化空的提示信息 */
	private void showEmptyView() {
		// Any earlier empty view is removed first, so only one fresh copy ever fills
		// rootContainer.
		if (emptyView != null) {
			rootContainer.removeView(emptyView);
		}
		emptyView = View.inflate(getActivity(),
				R.layout.bookshelf_update_empty, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(params);
		rootContainer.removeView(emptyView);
		rootContainer.addView(emptyView);
	}

	/** Ends the running refresh indicator; a footer refresh also steps pageNo back. */
	private void endRefresh() {
		if (refreshMode == 2) {
			refreshView.onHeaderRefreshComplete();
		} else if (refreshMode == 3) {
			refreshView.onFooterRefreshComplete();
			// Stepping back undoes onFooterRefresh's increment, so the next pull-up asks for the
			// same page again.
			pageNo -= 1;
		}
	}

	@Override
	protected void handleResponse(String response, int tag) {
		super.handleResponse(response, tag);
		// A null response means the request failed. The running refresh indicator is completed on
		// this path.
		if (response == null) { // return null to indicate that the request
								// fails
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			endRefresh();
			return;
		}

		try {
			// Only a code of "200" with tag 1 changes the list. Any parse exception is caught
			// below, and then no indicator is ended.
			String statusCode = CommonUtils.getJsonValue(response, "code");
			if ("200".equals(statusCode)) {
				if (tag == 1) {
					String info = CommonUtils.getJsonValue(response, "info");
					// The info text must be longer than 2 characters. For example, "{}" or "[]"
					// (length 2) count as no data and take the else branch, which shows the footer
					// and ends loading.
					if (!CommonUtils.isEmpty(info) && info.length() > 2) {
						// The TypeToken subclass captures ArrayList<VisitBookModel>, so Gson can
						// build the generic list from info.comicsList.
						Type type = new VisitBookListType(this).getType();
						List<VisitBookModel> list = JsonUtils
								.fromJson(
										CommonUtils.getJsonValue(
												CommonUtils.getJsonValue(
														response, "info"),
												"comicsList"), type);

						// A null parse while no rows are shown is retried once as a page-1 reload.
						// A second null hides the list and shows the empty view.
						if (list == null && adapter.getCount() == 0) {
							if (emptyRetried) {
								refreshView.finish = true;
								listView.setVisibility(View.GONE);
								showEmptyView();
								// endRefresh reads refreshMode, so it must run before refreshMode
								// is reset to 2.
								endRefresh();
								refreshMode = 2;
								pageNo = 1;
							} else {
								emptyRetried = true;
								refreshMode = 2;
								pageNo = 1;
								loadClicksInfo();
							}
						} else {
							// The list can still be null here when rows are already shown. In that
							// case only the indicator is ended.
							if (list != null && !list.isEmpty()) {
								listView.setVisibility(View.VISIBLE);
								if (emptyView != null) {
									rootContainer.removeView(emptyView);
								}
								if (refreshMode == 2) {
									// A header reload replaces the rows, so old books are cleared
									// before the new page is added.
									adapter.clearBooks();
									refreshView.onHeaderRefreshComplete();
								} else {
									if (refreshMode == 3) {
										refreshView.onFooterRefreshComplete();
									}
								}
								adapter.addBooks(list);
								adapter.notifyDataSetChanged();

								if (refreshMode == 3) {
									// Scrolls to the start of the appended page. For example, with
									// 40 rows after adding 20, the selection is 40 - 20 + 1 = 21.
									listView.setSelection(adapter.getCount()
											- list.size() + 1);
								}
							} else {
								if (refreshMode == 2) {
									refreshView.onHeaderRefreshComplete();
								} else {
									if (refreshMode == 3) {
										refreshView.onFooterRefreshComplete();
									}
								}
							}
							// Fewer than 20 items marks the last page: the footer is attached and
							// shown, and finish stops further pull-ups. A full page of 20 removes
							// the footer and allows another footer refresh.
							if (list == null || list.size() == 0
									|| list.size() < 20) {
								if (!footerAttached) {
									footerAttached = true;
									listView.addFooterView(footerView, null,
											false);
								}
								footerView.setVisibility(View.VISIBLE);
								refreshView.finish = true;
							} else {
								footerView.setVisibility(View.GONE);
								if (footerAttached) {
									footerAttached = false;
									listView.removeFooterView(footerView);
								}
								refreshView.finish = false;
							}
							
						}
					} else {
						// 追加一个foot
						if (!footerAttached) {
							footerAttached = true;
							listView.addFooterView(footerView, null, false);
						}
						footerView.setVisibility(View.VISIBLE);
						refreshView.finish = true;
						if (refreshMode == 2) {
							refreshView.onHeaderRefreshComplete();
						} else {
							if (refreshMode == 3) {
								refreshView.onFooterRefreshComplete();
							}
						}
					}

				}
			} else {
				// Any code other than "200" shows a toast and ends the running refresh indicator.
				Toast.makeText(getActivity(), R.string.detail_net_error,
						Toast.LENGTH_SHORT).show();
				endRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the subject label's background by exact subject name. Any name not listed falls back
	 * to the same drawable as "其它".
	 */
	private void setLabelBackground(String type, TextView typeTextView) {
		switch (type) {
		case "彩漫":
			typeTextView.setBackgroundResource(R.drawable.label_caiman);
			break;
		case "恐怖":
			typeTextView.setBackgroundResource(R.drawable.label_kongbu);
			break;
		case "魔幻":
			typeTextView.setBackgroundResource(R.drawable.label_mohuan);
			break;
		case "四格":
			typeTextView.setBackgroundResource(R.drawable.label_sige);
			break;
		case "校园":
			typeTextView.setBackgroundResource(R.drawable.label_xiaoyuan);
			break;
		case "动作":
			typeTextView.setBackgroundResource(R.drawable.label_dongzuo);
			break;
		case "恋爱":
			typeTextView.setBackgroundResource(R.drawable.label_lianai);
			break;
		case "其它":
			typeTextView.setBackgroundResource(R.drawable.label_qita);
			break;
		case "体育":
			typeTextView.setBackgroundResource(R.drawable.label_tiyu);
			break;
		case "战争":
			typeTextView.setBackgroundResource(R.drawable.label_zhanzheng);
			break;
		case "科幻":
			typeTextView.setBackgroundResource(R.drawable.label_kehuan);
			break;
		case "冒险":
			typeTextView.setBackgroundResource(R.drawable.label_maoxian);
			break;
		case "热血":
			typeTextView.setBackgroundResource(R.drawable.label_rexue);
			break;
		case "小说":
			typeTextView.setBackgroundResource(R.drawable.label_xiaoshuo);
			break;
		case "治愈":
			typeTextView.setBackgroundResource(R.drawable.label_zhiyu);
			break;
		case "搞笑":
			typeTextView.setBackgroundResource(R.drawable.label_gaoxiao);
			break;
		case "少女":
			typeTextView.setBackgroundResource(R.drawable.label_shaonv);
			break;
		case "社会":
			typeTextView.setBackgroundResource(R.drawable.label_shehui);
			break;
		case "同人":
			typeTextView.setBackgroundResource(R.drawable.label_tongren);
			break;
		case "悬疑":
			typeTextView.setBackgroundResource(R.drawable.label_xuanyi);
			break;
		case "少年":
			typeTextView.setBackgroundResource(R.drawable.label_shaonian);
			break;
		case "耽美":
			typeTextView.setBackgroundResource(R.drawable.label_danmei);
			break;
		case "推理":
			typeTextView.setBackgroundResource(R.drawable.label_tuili);
			break;
		case "生活":
			typeTextView.setBackgroundResource(R.drawable.label_shenghuo);
			break;
		case "儿童":
			typeTextView.setBackgroundResource(R.drawable.label_ertong);
			break;
		default:
			typeTextView.setBackgroundResource(R.drawable.label_qita);
			break;
		}

	}

	/**
	 * Requests the next page in append mode. If the reply fails or has a non-200 code, endRefresh
	 * steps pageNo back.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshMode = 3;
		pageNo += 1;
		loadClicksInfo();
	}

	/**
	 * Reloads from page 1 and clears finish so paging is offered again. Rows are replaced only
	 * when the reply has items.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshMode = 2;
		pageNo = 1;
		refreshView.finish = false;
		loadClicksInfo();
	}

	/**
	 * Holds the books in display order and binds each one to a recycled row view. The row
	 * listeners reach the fragment through getOwner.
	 */
	class BookAdapter extends BaseAdapter {
		private List<VisitBookModel> books = new ArrayList<VisitBookModel>();

		/**
		 * Appends to the end and notifies the list immediately.
		 */
		public void addBooks(List<VisitBookModel> books) {
			this.books.addAll(books);
			notifyDataSetChanged();
		}

		/**
		 * Does not notify the list. handleResponse relies on the addBooks call that follows to
		 * redraw.
		 */
		public void clearBooks() {
			books.clear();
		}

		public void removeBook(int index) {
			books.remove(index);
		}

		/**
		 * Places the book at index 0, the top of the list.
		 */
		public void insertBook(VisitBookModel book) {
			books.add(0, book);
		}

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing.
			if (position < 0 || position >= books.size())
				return null;
			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids change whenever books are cleared or inserted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VisitBookModel book = books.get(position);
			final ViewHolder holder;
			// A new row inflates the layout and caches its child views in a ViewHolder stored as
			// the view tag. Recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.bookshelf_update_listview_item, null);

				holder.coverImage = (ImageView) convertView
						.findViewById(R.id.bookcover);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.bookname);
				holder.typeView = (TextView) convertView
						.findViewById(R.id.booktype);
				holder.authorView = (TextView) convertView
						.findViewById(R.id.bookauthor);
				holder.updateView = (TextView) convertView
						.findViewById(R.id.book_update);
				holder.hotView = (TextView) convertView
						.findViewById(R.id.bookhot);
				holder.discussView = (TextView) convertView
						.findViewById(R.id.bookdiscuss);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				// 添加点击事件
				convertView
						.setOnClickListener(new BookClickListener(this, book));
				// 添加漫画封面
				ViewGroup.LayoutParams para = holder.coverImage.getLayoutParams();
				// Cover height keeps a 750:388 ratio to screenWidth. For example, a width of 1080
				// gives 1080 * 388 / 750 = 558 under integer division.
				para.height = screenWidth * 388 / 750;
				holder.coverImage.setLayoutParams(para);
				// Shows bigcoverurl, falling back to coverurl when that is empty.
				imageLoader.displayImage(CommonUtils.isEmpty(book.bigcoverurl) ? book.coverurl : book
						.bigcoverurl, holder.coverImage,
						imageOptions, null);
				// 添加标题
				holder.nameView.setText(book.bigbook_name);
				// 添加类型
				holder.typeView.setText(book.subject_name);
				holder.typeView
						.setOnClickListener(new SubjectClickListener(this,
								book));

				setLabelBackground(book.subject_name, holder.typeView);
				// 添加作者
				holder.authorView.setText(book.bigbook_author);
				holder.authorView
						.setOnClickListener(new AuthorClickListener(this, book));
				// 添加最新章节
				holder.updateView.setText(book.lastpartname);
				// 添加浏览数
				holder.hotView
						.setText(CountFormatUtils.formatCount(book.bigbookview));
				// 添加评论数
				holder.discussView.setText(CountFormatUtils.formatCount(book.discusscount));

				// 点击评论跳转详情页
				holder.discussView
						.setOnClickListener(new BookDiscussClickListener(this,
								book));

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Gives the click listeners the enclosing fragment, for its activity context and
		 * startActivity.
		 */
		public TopicFragment getOwner() {
			return TopicFragment.this;
		}

		/**
		 * Caches a row's child views, so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder {
			public TextView nameView;
			public TextView typeView;
			public TextView authorView;
			public TextView updateView;
			public TextView hotView;
			public TextView discussView;
			public ImageView coverImage;
		}

	}
}
