/*
 * Shows a novel's chapters as a list whose rows each hold a grid of parts, and records reading
 * history before opening a part in the reader. The chapter list comes from a network request whose
 * JSON reply fills chapters. loadChapters reads the parts already stored in the local database
 * into localChapters, and onResume reads the last-read chapter and part from NOVEL_HISTORY; the
 * part grid uses both to highlight stored parts and to mark the last one read. Sort order is a
 * boolean kept under the preference key "isDasc" and applied by reversing chapters in place, which
 * the adapter sees because it holds the same list object.
 */
package com.belvitia.blog;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.activity.NovelDetailActivity;
import com.belvitia.activity.NovelReadDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.NovelCharpterBean;
import com.belvitia.bean.NovelPartBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.CommonUtils;
import com.umeng.a.f;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NovelChapterFragment extends BaseFragment implements
		 View.OnClickListener {
	private String bigBookInfo; // 大分类书籍信息
	private String sourceName;
	private String fromPage;
	private String subjectName;
	private String coverUrl;
	String bookName;
	private String bookBrief;
	private String gradeScore;
	private String bookAuthor;
	private String bigBookId;
	private String keyName;
	String bookId;
	private String progressType;
	private String updateMessage;
	private String updateDate;
	private String bookSourceName;
	private String totalPart;
	private String partListData;
	private String sourceListData;
	private String responseJson;
	private int listState;
	private int position;
	/**
	 * Set by onResume from the history row count, and set to 1 after recordHistoryAndOpen inserts
	 * a row.
	 */
	private int historyCount;
	/**
	 * Ids of the last part read, taken from the first NOVEL_HISTORY row for this book; "-1" when
	 * no row exists or the query fails.
	 */
	private String lastPartId;
	private String lastChapterId;
	private ImageView orderIcon; // 切换按钮
	private TextView orderText; // 切换按钮文字
	private ChapterListAdapter chapterAdapter;
	/**
	 * True when chapters is currently in reversed order; it must match the list's real order,
	 * because each toggle reverses the list rather than sorting it.
	 */
	private boolean isDesc;
	private ListView chapterListView;
	private boolean loaded;
	public DatabaseHelper dbHelper;
	/**
	 * Chapters from the server in display order; after the first successful response the adapter
	 * holds this same list object.
	 */
	private List<NovelCharpterBean> chapters;
	/**
	 * Chapters and parts found in NOVEL_INFO with STATES = 7, rebuilt by each loadChapters call
	 * and read only for part highlighting.
	 */
	private List<NovelCharpterBean> localChapters;
	private LinearLayout sortLayout; // 章节切换

	/**
	 * Defaults stand for no history yet (ids "-1", count 0) and ascending order until the
	 * preference is read.
	 */
	public NovelChapterFragment() {
		this.chapters = null;
		this.localChapters = null;
		this.responseJson = null;
		this.listState = 0;
		this.position = -1;
		this.historyCount = 0;
		lastPartId = "-1";
		lastChapterId = "-1";
		isDesc = false;
		this.loaded = false;
	}

	/**
	 * Puts the given bundle under "charpter" in the fragment's arguments and returns the same
	 * instance; readBundleArgs does not read these arguments but takes its values from the
	 * activity.
	 */
	public static Fragment newInstance(NovelChapterFragment novelChapterFragment,
			Bundle charpterbunble) {
		Bundle bundle = new Bundle();
		bundle.putBundle("charpter", charpterbunble);
		novelChapterFragment.setArguments(bundle);
		return novelChapterFragment;
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The helper is opened here because onResume, loadChapters and recordHistoryAndOpen all
		// query it later in the lifecycle.
		this.dbHelper = DatabaseHelper.getInstance(getActivity());
		this.dbHelper.open();
	}
	
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		return layoutInflater.inflate(
				R.layout.activity_noveldetail_charpter, viewGroup, false);
	}

	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		// readBundleArgs must run first, since bookId drives both the network request and the
		// local queries.
		readBundleArgs();
		if (CommonUtils.isEmpty(this.bookId)) {
			// Execution continues after finish() is called; the request below is then skipped by
			// initChapterData's own empty check.
			getActivity().finish();
		}
		// Must come before the next steps: loadClicksInfo uses orderIcon and orderText, and
		// handleResponse uses chapterAdapter, all created by bindViews.
		bindViews(view);
		 initChapterData();
		 loadChapters(this.bookId);
		loadClicksInfo();
	}

	public void onStart() {
		super.onStart();
		// Reloads the stored parts on every start, so highlights reflect the database as it is at
		// that moment.
		loadChapters(this.bookId);
		boolean isDasc = getBooleanPref("isDasc", false);
		// When the stored preference differs from isDesc, one reversal brings the list into line,
		// e.g. an ascending list with the preference set to true becomes descending.
		if (this.isDesc != isDasc) {
			this.isDesc = isDasc;
			Collections.reverse(this.chapters);
			loadClicksInfo();
		}
		// Called even when nothing was reversed, so part highlights use the freshly loaded
		// localChapters.
		this.chapterAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the book's reading position before the fragment resumes; only the first matching
	 * history row is used.
	 */
	public void onResume() {
		Cursor cursor=null;
		try{
		cursor = this.dbHelper
				.rawQuery(
						"select mid,cid,pid from NOVEL_HISTORY where mid=?",
						new String[] { this.bookId });
		this.historyCount = cursor.getCount();
		if (this.historyCount > 0) {
			cursor.moveToFirst();
			this.lastChapterId = cursor.getString(cursor.getColumnIndex("CID"));
			this.lastPartId = cursor.getString(cursor.getColumnIndex("PID"));
		} else {
			this.lastPartId = "-1";
			this.lastChapterId = "-1";
		}
	} catch (Exception e) {
		// A failed query is treated like having no history for the position ids.
		this.lastPartId = "-1";
		this.lastChapterId = "-1";
		e.printStackTrace();
	}finally{
		if(cursor!=null)cursor.close();
	}
		super.onResume();
	}

	/**
	 * Sets the sort button's icon and text from isDesc; it needs bindViews to have run, since
	 * orderIcon and orderText are null before that.
	 */
	public void loadClicksInfo() {
		if (this.isDesc) {
			this.orderIcon.setBackgroundResource(R.drawable.daoxu);
			this.orderText.setText(getResources().getString(R.string.orderby_asc));
		} else {
			this.orderIcon.setBackgroundResource(R.drawable.shunxu);
			this.orderText.setText(getResources().getString(R.string.orderby));
		}
	}

	/**
	 * Rebuilds localChapters with one chapter per distinct CID among this book's NOVEL_INFO rows
	 * with STATES = 7. For each such chapter, every NOVEL_INFO row of that book and CID becomes a
	 * part, since the part query has no STATES filter. An exception keeps the chapters gathered so
	 * far and is only printed.
	 */
	private void loadChapters(String mid) {
		Cursor chapterCursor=null;
		Cursor partCursor = null;
		// A new list is made before querying, so a failed query leaves an empty or partial list
		// rather than the previous one.
		this.localChapters = new ArrayList();
		try {
			chapterCursor = this.dbHelper.rawQuery("select * from NOVEL_INFO where MID = ?"
					+ " and STATES = 7  group by CID", new String[] { mid });
			while (chapterCursor.moveToNext()) {
				String chapterId = chapterCursor.getString(chapterCursor.getColumnIndex("CID"));
				String chapterName = chapterCursor.getString(chapterCursor.getColumnIndex("CNAME"));
				String chapterIndex = chapterCursor.getString(chapterCursor
						.getColumnIndex("CHAPTERINDEX"));
				// One part query runs per chapter row.
				partCursor = this.dbHelper
						.rawQuery(
								" select PID,SOURCEPARTURL,PNAME,PARTINDEX from NOVEL_INFO where MID == ?"
										+ " and CID == ?; ",
								new String[] { mid, chapterId });
				List arrayList = new ArrayList();
				while (partCursor.moveToNext()) {
					String partId = partCursor.getString(partCursor
							.getColumnIndex("PID"));
					String partUrl = partCursor.getString(partCursor
							.getColumnIndex("SOURCEPARTURL"));
					String partName = partCursor.getString(partCursor
							.getColumnIndex("PNAME"));
					String partIndex = partCursor.getString(partCursor
							.getColumnIndex("PARTINDEX"));

					arrayList.add(new NovelPartBean(partId, partUrl, partName, partIndex));
				}
				NovelCharpterBean novelCharpterBean = new NovelCharpterBean(
						chapterId, chapterName, chapterIndex, arrayList);
				this.localChapters.add(novelCharpterBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(chapterCursor!=null)chapterCursor.close();
			if(partCursor!=null)partCursor.close();
		}
	}

	/**
	 * Starts with an empty chapters list and the stored order, so the first response can reverse
	 * it when isDesc is true; no request is sent for an empty bookId.
	 */
	private void initChapterData() {
		this.chapters = new ArrayList();
		this.isDesc = getBooleanPref("isDasc", false);
		if (!CommonUtils.isEmpty(this.bookId)) {
			requestChapterList();
		}
	}

	/**
	 * Clears the inherited params before adding lightbookid and sort, so values from an earlier
	 * request are not sent; when offline only a toast is shown and chapters stays as it is.
	 */
	public void requestChapterList() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			this.params.clear();
			putParam("lightbookid", this.bookId);
			putParam("sort", "1");
			sendRequest("http://api.novel.example/comic/lightchapterlist", true,
					-1);
		} else {
			Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Parses the chapter list reply. An empty reply, a code other than "200", a missing info value
	 * or an info string of two characters or fewer all end in the connect_error toast; for
	 * example, info "[]" has length 2, so it is rejected before Gson runs. Otherwise the parsed
	 * chapters go into chapters and the adapter, and any exception is printed.
	 */
	@Override
	protected void handleResponse(String response, int requestCode) {
		super.handleResponse(response, requestCode);
		try {
			if (CommonUtils.isEmpty(response)) {
				Toast.makeText(getActivity(), R.string.connect_error, Toast.LENGTH_SHORT).show();
			} else {
				// The raw reply is kept in responseJson even when its code is not 200.
				this.responseJson = response;
				String code = CommonUtils.getJsonValue(response, "code");
				if (!"200".equals(code)) {
					Toast.makeText(getActivity(), R.string.connect_error, Toast.LENGTH_SHORT)
							.show();
				} else {
					String mObj = CommonUtils.getJsonValue(response, "info");
					if (mObj != null) {
						if (mObj.length() > 2) {
							ArrayList chapterList = new ArrayList();
							Type type = new ChapterListTypeToken(this)
									.getType();
							chapterList = (ArrayList) new Gson().fromJson(mObj,
									type);
							if (chapterList == null || chapterList.isEmpty()) {
								Toast.makeText(getActivity(),
										R.string.connect_error, Toast.LENGTH_SHORT).show();
							} else {
								// Appended to whatever chapters already holds; with isDesc true
								// the whole list is then reversed, e.g. a reply of chapters 1, 2,
								// 3 into an empty list gives 3, 2, 1.
								this.chapters.addAll(chapterList);
								if (this.isDesc) {
									Collections.reverse(this.chapters);
								}
								// From here the adapter and the fragment share one list object,
								// which is why reversals in onClick and onStart show up on screen.
								this.chapterAdapter.setChapters(this.chapters);
								this.chapterAdapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(getActivity(),
									R.string.connect_error, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), R.string.connect_error, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the book details from the hosting activity's buildDetailBundle. The cast means the
	 * host must be a NovelDetailActivity, and a null bundle leaves every field at its default
	 * (bookId null, position -1).
	 */
	private void readBundleArgs() {
		Bundle detailBundle = ((NovelDetailActivity) getActivity())
				.buildDetailBundle();
		if (detailBundle != null) {
			this.bigBookInfo = detailBundle.getString("bigBookInfo");
			this.sourceName = detailBundle.getString("sourceName");
			// getInt returns 0 when "position" is absent, replacing the constructor's -1.
			this.position = detailBundle.getInt("position");
			this.fromPage = detailBundle.getString("from");
			this.subjectName = detailBundle.getString("subject_name");
			this.coverUrl = detailBundle.getString("coverurl");
			this.bookName = detailBundle.getString("bigbook_name");
			this.bookBrief = detailBundle.getString("bigbook_brief");
			this.gradeScore = detailBundle.getString("gradescore");
			this.bookAuthor = detailBundle.getString("bigbook_author");
			this.bigBookId = detailBundle.getString("bigbook_id");
			this.keyName = detailBundle.getString("key_name");
			this.bookId = detailBundle.getString("book_id");
			this.progressType = detailBundle.getString("progresstype");
			this.updateMessage = detailBundle.getString("updatemessage");
			this.updateDate = detailBundle.getString("updatedate");
			this.bookSourceName = detailBundle.getString("source_name");
			this.totalPart = detailBundle.getString("totalpart");
		}
	}

	/**
	 * Wires the sort row to onClick and attaches an adapter that stays empty until handleResponse
	 * passes it the chapters list.
	 */
	private void bindViews(View view) {
		this.orderText = (TextView) view.findViewById(R.id.text_source_orderby);
		this.orderIcon = (ImageView) view.findViewById(R.id.btn_source_orderby);
		this.sortLayout = (LinearLayout) view.findViewById(R.id.book_part_sort);
		this.sortLayout.setOnClickListener(this);
		this.chapterListView = (ListView) view
				.findViewById(R.id.id_stickynavlayout_innerscrollview);
		this.chapterAdapter = new ChapterListAdapter(getActivity());
		this.chapterListView.setAdapter(this.chapterAdapter);
	}

	/**
	 * 此处开始 小说阅读
	 * */
	void recordHistoryAndOpen(NovelCharpterBean cb, int pos) {
		// pos indexes cb.partList and must be within its range; the part id picked here is used
		// for the cache check, the history row, the collection row and the reader.
		String partId = cb.partList.get(pos).partid;
		Cursor cursor =null;
		boolean cached=false;
		try {
			cursor= this.dbHelper
					.rawQuery("select * from NOVEL_INFO where MID = ?"
							+ " and CID = ? and PID = ?"
							+ " and STATES = 7",
							new String[] { this.bookId, cb.chapterid, partId });
			// A part counts as cached when NOVEL_INFO holds a row for this book, chapter and part
			// with STATES = 7; if the query throws, cached stays false and the method goes on.
			cached = cursor.getCount() > 0 ? true : false;
			if (!cached) {
				// Only an uncached part needs the network; when offline, the method stops here
				// without writing any history.
				if (!CommonUtils.isNetworkAvailable(getActivity())) {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.detail_net_error), Toast.LENGTH_SHORT).show();
					cursor.close();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
				if(cursor!=null) cursor.close();
		}
		// historyCount comes from the last onResume and is set once a row is inserted here. A
		// count above zero updates the book's row; otherwise a new row is inserted.
		if (this.historyCount > 0) {

			// The update targets every history row whose mid is this book and changes only the
			// chapter, part, chapter name, update message and read time.
			ContentValues historyValues = new ContentValues();
			historyValues.put("cid", cb.chapterid);

			historyValues.put("pid", partId);
			historyValues.put("cname", cb.chaptername);
			historyValues.put("UPDATAPARTNAME", this.updateMessage);
			historyValues.put("readtime", CommonUtils.formatDate(new Date()));
			this.dbHelper.update("NOVEL_HISTORY", historyValues, "mid=?",
					new String[] { this.bookId });
		} else {

			ContentValues newHistoryValues = new ContentValues();
			newHistoryValues.put("UPDATAPARTNAME", this.updateMessage);
			newHistoryValues.put("mid", this.bookId);
			newHistoryValues.put("mname", this.bookName);
			newHistoryValues.put("cid", cb.chapterid);
			newHistoryValues.put("pid", partId);
			newHistoryValues.put("cname", cb.chaptername);
			newHistoryValues.put("cnum", this.totalPart);
			newHistoryValues.put("author", this.bookAuthor);
			newHistoryValues.put("score", this.gradeScore);
			newHistoryValues.put("logourl", this.coverUrl);
			newHistoryValues.put("readtime", CommonUtils.formatDate(new Date()));
			newHistoryValues.put("LASTUPTIME", this.updateDate);
			newHistoryValues.put("processtype", this.progressType);
			newHistoryValues.put("upflag", Integer.valueOf(0));
			newHistoryValues.put("pageurl", "nulll");
			// lastupcid records the number of chapters currently listed, e.g. 120 when the reply
			// held 120 chapters, while cnum takes totalPart from the bundle.
			newHistoryValues.put("lastupcid", Integer.valueOf(this.chapters.size()));
			this.dbHelper.insert("NOVEL_HISTORY", newHistoryValues);
			this.historyCount = 1;
		}
		try {
			cursor = this.dbHelper.rawQuery(
					"select * from NOVEL_COLLECTION where MID = ?",
					new String[] { this.bookId });
			// The collection row is only updated, never inserted, so a book that is not already in
			// NOVEL_COLLECTION stays out of it.
			if (cursor.getCount() > 0) {
				ContentValues collectionValues = new ContentValues();
				collectionValues.put("UPDATAPARTNAME", this.updateMessage);
				collectionValues.put("mid", this.bookId);
				collectionValues.put("lastselect", Integer.valueOf(1));
				collectionValues.put("mname", this.bookName);
				collectionValues.put("cid", cb.chapterid);
				collectionValues.put("CLICKPID", partId);
				collectionValues.put("pname", cb.partList.get(pos).partname);
				collectionValues.put("cname", cb.chaptername);
				collectionValues.put("cnum", this.totalPart);
				collectionValues.put("author", this.bookAuthor);
				collectionValues.put("score", this.gradeScore);
				collectionValues.put("logourl", this.coverUrl);
				collectionValues.put("processtype", this.progressType);
				collectionValues.put("readtime", CommonUtils.formatDate(new Date()));
				collectionValues.put("LASTUPTIME", this.updateDate);

				collectionValues.put("upflag", Integer.valueOf(0));
				collectionValues.put("cate", Integer.valueOf(1));
				collectionValues.put("pageurl", "null");
				collectionValues.put("lastupcid", this.totalPart);
				collectionValues.put("first", Integer.valueOf(1));
				this.dbHelper.update("NOVEL_COLLECTION", collectionValues, "MID=?",
						new String[] { this.bookId });
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}finally{
			if(cursor!=null) cursor.close();
		}
		// Runs after both writes, so history is recorded even when openReader shows its dialog
		// instead of opening the reader.
		openReader(cb, cached, partId);
	}

	/**
	 * Opens NovelReadDetailActivity at once when on Wi-Fi, offline, or when the part is already
	 * cached. Otherwise it asks first, handing the chapter and part id to ChapterOpenListener for
	 * the positive button and using DismissListener for the negative one.
	 */
	public void openReader(NovelCharpterBean novelCharpterBean,
			boolean isCached, String partId) {
		if (CommonUtils.isWifi(getActivity())
				|| !CommonUtils.isNetworkAvailable(getActivity()) || isCached) {
			Intent intent = new Intent(this.getActivity(),
					NovelReadDetailActivity.class);
			intent.putExtra("MID", this.bookId);
			intent.putExtra("CID", novelCharpterBean.chapterid);
			intent.putExtra("PID", partId);
			intent.putExtra("bookname", this.bookName);
			this.startActivity(intent);
		} else {
			AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
			builder.setMessage(getResources().getString(R.string.readnet));
			builder.setTitle(getResources().getString(R.string.app_name));
			 
			builder.setPositiveButton(getResources().getString(R.string.continue_go),  new ChapterOpenListener (this,novelCharpterBean, 
			 partId)); 
			 builder.setNegativeButton(getResources().getString(R.string.continue_not), new DismissListener(this)); 
			 builder.create().show();
		}
	}

	/**
	 * Handles the back button and the sort row; any other id does nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			getActivity().finish();
			return;
		case R.id.book_part_sort:
			f.b(getActivity(), "bookdetial_new_2",
					getString(R.string.bookdetail_new_charpter_detail));
			// Flips isDesc, refreshes the label, stores the new value under "isDasc" and reverses
			// chapters in place, keeping the flag and the list order in step; e.g. ascending 1, 2,
			// 3 becomes 3, 2, 1 with isDesc true.
			this.isDesc = !this.isDesc;
			loadClicksInfo();
			putBooleanPref("isDasc", this.isDesc);
			Collections.reverse(this.chapters);
			this.chapterAdapter.notifyDataSetChanged();
			return;
		default:
			return;
		}
	}

	/**
	 * Grid of one chapter's parts; getView styles each cell as normal or as stored locally, and
	 * shows a mark on the last-read part.
	 */
	class PartGridAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Starts empty, so getCount is 0 until setParts supplies a chapter's parts.
		 */
		private List<NovelPartBean> parts = new ArrayList();
		private String chapterid;

		public PartGridAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Keeps the given list as it is, plus the chapter id that getView matches against
		 * localChapters and lastChapterId.
		 */
		public void setParts(List<NovelPartBean> list, String chapterId) {
			this.parts = list;
			this.chapterid = chapterId;
		}

		public int getCount() {
			return this.parts.size();
		}

		public Object getItem(int position) {
			return this.parts.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view, ViewGroup parent) {

			NovelPartBean novelPartBean = this.parts.get(position);
			PartViewHolder partViewHolder;
			// Cells are inflated once and reused through the holder kept in the view tag.
			if (view == null) {
				partViewHolder = new PartViewHolder();
				view = LayoutInflater
						.from(this.context)
						.inflate(
								R.layout.bookdetail_part_gridview, null);
				partViewHolder.markView = (ImageView) view
						.findViewById(R.id.img_mark);
				partViewHolder.partNameView = (TextView) view
						.findViewById(R.id.ivAppIcon);
				view.setTag(partViewHolder);
			} else {
				partViewHolder = (PartViewHolder) view.getTag();
			}
			partViewHolder.partNameView.setText(novelPartBean.partname);
			// The default style is set on every bind, so a recycled cell that was highlighted does
			// not keep that look.
			partViewHolder.partNameView
					.setBackgroundResource(R.drawable.source_part_gridview_item_selecter);
			ColorStateList colorStateList = NovelChapterFragment.this.getResources()
					.getColorStateList(R.color.source_part_text_selector);
			partViewHolder.partNameView.setTextColor(colorStateList);
			// Parts already stored locally are highlighted
			for (int i = 0; i < NovelChapterFragment.this.localChapters.size(); i++) {
				// A cell matches when localChapters holds a chapter with this grid's chapter id
				// and that chapter contains a part with the same part id; e.g. chapter "12" stored
				// with parts "a" and "b" highlights exactly those two cells in chapter 12's grid.
				if (NovelChapterFragment.this.localChapters.get(i).chapterid
						.equals(this.chapterid)) {
					for (int j = 0; j < NovelChapterFragment.this.localChapters
							.get(i).partList.size(); j++) {
						if (NovelChapterFragment.this.localChapters.get(i).partList
								.get(j).partid.equals(novelPartBean.partid)) {
							partViewHolder.partNameView
									.setBackgroundResource(R.drawable.source_part_gridview_item_selecter_down);

							partViewHolder.partNameView.setTextColor(NovelChapterFragment.this.getResources()
									.getColor(R.color.whites));
						}
					}
				}
			}
			partViewHolder.partNameView.setPadding((int) NovelChapterFragment.this
					.getResources().getDimension(R.dimen.source_part_left_margin), 0, 0, 0);
			// The mark needs both ids to equal the history read in onResume; otherwise a recycled
			// cell has its mark hidden.
			if (NovelChapterFragment.this.lastChapterId.equals(this.chapterid)
					&& NovelChapterFragment.this.lastPartId.equals(novelPartBean.partid)) {
				partViewHolder.markView.setVisibility(View.VISIBLE);
			} else {
				partViewHolder.markView.setVisibility(View.GONE);
			}
			return view;
		}

		class PartViewHolder {
			private TextView partNameView;
			private ImageView markView;

		}
	}

	/**
	 * Lists chapters, each row showing the chapter name and, when the chapter has parts, a
	 * PartGridAdapter for them. It starts with its own empty list and, after setChapters, holds
	 * the fragment's list object, so it shows whatever order the fragment leaves that list in.
	 */
	class ChapterListAdapter extends BaseAdapter {
		final NovelChapterFragment fragment = NovelChapterFragment.this;
		private Context context;
		private List<NovelCharpterBean> chapters = new ArrayList();

		public Object getItem(int index) {
			return getChapter(index);
		}

		public ChapterListAdapter(Context context) {
			this.context = context;
		}

		public void setChapters(List<NovelCharpterBean> list) {
			this.chapters = list;
		}

		public int getCount() {
			return this.chapters.size();
		}

		public NovelCharpterBean getChapter(int index) {
			return this.chapters.get(index);
		}

		public long getItemId(int index) {
			return 0;
		}

		public View getView(int index, View view, ViewGroup parent) {

			NovelCharpterBean novelCharpterBean = this.chapters.get(index);
			ChapterViewHolder chapterViewHolder;
			if (view == null) {
				chapterViewHolder = new ChapterViewHolder();
				view = LayoutInflater
						.from(this.context)
						.inflate(
								R.layout.novel_detail_charpter_list_item,
								null);
				chapterViewHolder.partGrid = (GridView) view
						.findViewById(R.id.mGridView);
				chapterViewHolder.nameView = (TextView) view
						.findViewById(R.id.charpter_name);
				view.setTag(chapterViewHolder);
			} else {
				chapterViewHolder = (ChapterViewHolder) view
						.getTag();
			}
			chapterViewHolder.nameView
					.setText(novelCharpterBean.chaptername);
			// A chapter with a null or empty partList hides its grid.
			if (novelCharpterBean.partList == null
					|| novelCharpterBean.partList.size() <= 0) {
				chapterViewHolder.partGrid.setVisibility(View.GONE);
			} else {
				chapterViewHolder.partGrid.setVisibility(View.VISIBLE);
				// A fresh grid adapter and click listener are made on every bind, so a recycled
				// row never keeps the previous chapter's parts or click target.
				PartGridAdapter partGridAdapter = new PartGridAdapter(
						NovelChapterFragment.this.getActivity());
				chapterViewHolder.partGrid.setAdapter(partGridAdapter);
				chapterViewHolder.partGrid
						.setOnItemClickListener(new ChapterItemClickListener(this,novelCharpterBean));
				partGridAdapter.setParts(novelCharpterBean.partList,
						novelCharpterBean.chapterid);
			}
			return view;
		}

		class ChapterViewHolder {
			private GridView partGrid;
			private TextView nameView;
		}
	}
}
