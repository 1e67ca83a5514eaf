/*
 * Shows one book's chapter list, where each chapter row holds a grid of its parts, and lets the
 * user open a part, flip the list order, or switch to the parts already stored on the device.
 * onCreate reads the book fields from the "bookinfo" bundle, builds the views, sends the
 * chapter-list request and reads stored chapters from NOVEL_INFO into chapterCache. The server
 * reply lands in onStatUploaded, which fills chapters. ChapterAdapter shows either chapters or
 * chapterCache, and PartAdapter checks each part against chapterCache to style it as stored.
 * recordReadingPart writes NOVEL_HISTORY and NOVEL_COLLECTION before openReader starts the reader,
 * and the order flag lives in the "isDasc" preference.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.NovelCharpterBean;
import com.belvitia.bean.NovelPartBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.umeng.a.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 描述：目录页选集Activity
 */
public class NovelSourcePartActivity extends BaseActivity implements
		View.OnClickListener {
	
	private RelativeLayout orderByLayout;
	private RelativeLayout downLayout;
	private TextView titleView;
	private Button backButton;
	private TextView bookSourceView;
	private TextView orderByText;
	private TextView downloadText;
	private Button orderByButton;
	private Button sourceDownloadButton;
	/**
	 * Chapters from the server reply, kept in display order; toggling the order reverses this list
	 * in place rather than rebuilding it.
	 */
	private List<NovelCharpterBean> chapters = null;
	/**
	 * Chapters that have rows with STATES = 7 in NOVEL_INFO, rebuilt as a new list on every
	 * loadChaptersFromDb call; PartAdapter scans it to decide which parts look stored.
	 */
	private List<NovelCharpterBean> chapterCache = null;
	private List<String> partIds = null;

	private Button downloadButton;
	private ListView listView;
	private ChapterAdapter chapterAdapter;
	public DatabaseHelper db;

	private String bigBookInfo;
	private String sourceName;
	/**
	 * Stays -1 only when the bundle is missing; Bundle.getInt returns 0 for an absent key, so a
	 * bundle without "position" sets it to 0.
	 */
	private int position = -1;
	/**
	 * Raw server reply, null until the first non-empty reply; it is passed on unchanged to the
	 * download screen.
	 */
	private String partJson = null;
	private String from;
	private String subjectName;// 当前书源描述信息
	private String coverUrl;// 当前漫画的封面url
	String bookName;// 当前漫画名称
	private String bookBrief;// 当前漫画简介
	private String gradeScore;// 书的评分
	private String author;// 作者
	private String bigBookId;// 书的ID
	private String keyName;// 书的关键字
	String bookId;// 当前书的ID

	private String progressType;
	/**
	 * Picks the branch in recordReadingPart: above zero updates the book's NOVEL_HISTORY row,
	 * otherwise a new row is inserted.
	 */
	private int historyCount = 0;
	private String updateMessage;
	private String updateDate;// 最近更新日期
	private String bookSource;// 书源名称
	private String totalPart;// 总部数


	/**
	 * Mirrors the "isDasc" preference; true means the displayed lists are reversed relative to the
	 * order in which they were loaded.
	 */
	private boolean descending = false;// true:倒序 false:正序
	/**
	 * True while the adapter shows chapterCache, the stored-parts view, instead of chapters.
	 */
	private boolean selectAll = false;// true:批量下载模式
	private String unusedLabel;
	private String unusedText;
	private String unusedTitle;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novel_sourcepart);
		db = DatabaseHelper.getInstance(this);
		db.open();
		// Must run before initViews, which puts bookName and bookSource into the title and source
		// views.
		readIntentExtras();
		// 没有传书ID则推出
		if (CommonUtils.isEmpty(bigBookId) || CommonUtils.isEmpty(bookId)) {
			finish();
		}
		initViews();
		// Reads the order flag and sends the request, so descending is already set when
		// onStatUploaded decides whether to reverse the reply.
		initFromPrefs();
		// Fills chapterCache before any part cell is drawn, so PartAdapter can mark stored parts
		// on first display.
		loadChaptersFromDb(bookId);
		updateOrderView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		//每次到这里都应该刷新数据库数据和记录
		loadChaptersFromDb(bookId);
		//恢复降序设置，否则刷新后又变成顺序了
		boolean isDesc = this.getBooleanPref("isDasc",false);
		// Reverses only when the stored flag differs from the field. For example, stored true and
		// field false gives a single reversal, so the list is never flipped back by accident.
		if(descending!=isDesc){
			descending = isDesc;
			Collections.reverse(chapters);
			updateOrderView();
		}
		chapterAdapter.notifyDataSetChanged();
	}

	/**
	 * 拿到启动当前Activity Intent传递的数据
	 */
	private void readIntentExtras() {
		// If "bookinfo" is missing, every field stays null, and onCreate finishes because bookId
		// is empty.
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bookinfo");
		if (bundle != null) {
			bigBookInfo = bundle.getString("bigBookInfo");
			sourceName = bundle.getString("sourceName");
			position = bundle.getInt("position");
			from = bundle.getString("from");
			subjectName = bundle.getString("subject_name");
			coverUrl = bundle.getString("coverurl");
			bookName = bundle.getString("bigbook_name");
			bookBrief = bundle.getString("bigbook_brief");
			gradeScore = bundle.getString("gradescore");
			author = bundle.getString("bigbook_author");
			bigBookId = bundle.getString("bigbook_id");
			keyName = bundle.getString("key_name");
			bookId = bundle.getString("book_id");
			progressType = bundle.getString("progresstype");
			updateMessage = bundle.getString("updatemessage");
			updateDate = bundle.getString("updatedate");
			bookSource = bundle.getString("source_name");
			totalPart = bundle.getString("totalpart");

		}
	}


	/**
	 * 记录当前读取哪一“部”,MID、CID、PID这三个id唯一确定一部数
	 * @param charpter 当前看的是第几“章”
	 * @param part 当前看的是该章的第几“部”
	 */
	void recordReadingPart(NovelCharpterBean charpter, int part) {
		// part is an index into charpter.partList and must be in range. The chapter and part ids
		// together with bookId select the NOVEL_INFO row.
		String sid = charpter.chapterid;
		String pid = charpter.partList.get(part).partid;
		Cursor cNOVEL_INFO = null;
		boolean isOfflineRead = false;// false: 在线阅读; true: 离线阅读
		try {
			// A matching row with STATES = 7 means the part is read offline. Without one, a
			// network connection is required, and the method returns before writing any history.
			cNOVEL_INFO = db.rawQuery("select * from NOVEL_INFO where MID = ?"
					+ " and CID = ? and PID = ?"
					+ " and STATES = 7", new String[] { bookId, sid, pid });
			if (cNOVEL_INFO.getCount() > 0) {
				isOfflineRead = true;
			} else {
				if (!CommonUtils.isNetworkAvailable(this)) {
					Toast.makeText(
							NovelSourcePartActivity.this,
							getResources().getString(R.string.detail_net_error),
							Toast.LENGTH_SHORT).show();
					cNOVEL_INFO.close();
					return;
				}
			}
		} catch (Exception e) {
			// A failed query leaves isOfflineRead false and still goes on to record history and
			// open the reader.
			e.printStackTrace();
		} finally {
			if (cNOVEL_INFO != null) {
				cNOVEL_INFO.close();
			}
		}

		// 阅读记录
		if (historyCount > 0) {// 历史记录大于0，则更新数据
			// The update touches only the reading position, chapter name, update text and time of
			// the row keyed by mid. The insert branch writes the full book metadata.
			ContentValues conval = new ContentValues();
			conval.put("cid", sid);
			conval.put("pid", pid);
			conval.put("cname", charpter.chaptername);
			conval.put("UPDATAPARTNAME", updateMessage);
			String time = CommonUtils.formatDate(new Date());
			conval.put("readtime", time);
			db.update("NOVEL_HISTORY", conval, "mid=?", new String[] { bookId });
		} else {// 没有记录则增加新记录
			ContentValues conval = new ContentValues();
			conval.put("UPDATAPARTNAME", updateMessage);
			conval.put("mid", bookId);
			conval.put("mname", bookName);
			conval.put("cid", sid);
			conval.put("pid", pid);
			conval.put("cname", charpter.chaptername);
			conval.put("cnum", this.totalPart);
			conval.put("author", author);
			conval.put("score", gradeScore);
			conval.put("logourl", coverUrl);
			String time = CommonUtils.formatDate(new Date());
			conval.put("readtime", time);
			conval.put("LASTUPTIME", this.updateDate);
			conval.put("processtype", progressType);
			conval.put("upflag", 0);
			conval.put("pageurl", "nulll");
			// 记录最大章节数目
			int lastupcid = chapters.size();
			conval.put("lastupcid", lastupcid);
			db.insert("NOVEL_HISTORY", conval);
		}

		// 收藏夹
		try {
			// The collection row is updated only when the book is already collected. Nothing is
			// inserted here, so uncollected books stay out of NOVEL_COLLECTION.
			cNOVEL_INFO = db.rawQuery("select * from NOVEL_COLLECTION where MID = ?",
					new String[] { bookId });
			if (cNOVEL_INFO.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("UPDATAPARTNAME", updateMessage);
				values.put("mid", bookId);
				values.put("lastselect", 1);
				values.put("mname", bookName);
				values.put("cid", sid);
				values.put("CLICKPID", pid);
				values.put("pname", charpter.partList.get(part).partname);
				values.put("cname", charpter.chaptername);
				values.put("cnum", this.totalPart);
				values.put("author", author);
				values.put("score", gradeScore);
				values.put("logourl", coverUrl);
				values.put("processtype", progressType);
				String time = CommonUtils.formatDate(new Date());
				values.put("readtime", time);
				values.put("LASTUPTIME", this.updateDate);

				values.put("upflag", 0);
				values.put("cate", 1);
				values.put("pageurl", "null");
				// Unlike the history insert, which counts loaded chapters, the collection takes
				// lastupcid from the totalpart string passed in the intent.
				values.put("lastupcid", this.totalPart);
				values.put("first", 1);// 是新章节
				db.update("NOVEL_COLLECTION", values, "MID=?",
						new String[] { bookId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cNOVEL_INFO != null) {
				cNOVEL_INFO.close();
			}
		}

		// All database writes happen before this call, so history and collection are already
		// updated even if the user later declines the mobile-data dialog.
		openReader(charpter,isOfflineRead,pid);
	}

	/**
	 * 跳转到阅读页面，开始阅读
	 */
	public void openReader(NovelCharpterBean charpter,boolean isOfflineRead,String pid) {

		// The dialog appears only on a connected, non-Wi-Fi network for a part that is not stored.
		// Continue is handled by SourcePartChapterClickListener with the chapter and pid, and
		// cancel by SourcePartDismissListener. Every other case opens the reader at once.
		if(!CommonUtils.isWifi(this)&&CommonUtils.isNetworkAvailable(this)&&!isOfflineRead){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.readnet));
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setPositiveButton(getResources().getString(R.string.continue_go),
					new SourcePartChapterClickListener(this,charpter,pid));
			builder.setNegativeButton(getResources().getString(R.string.continue_not),
					new SourcePartDismissListener(this));
			builder.create().show();
		}else{
			//跳转到阅读页面开始阅读
			Intent intent = new Intent(this, NovelReadDetailActivity.class);
			// The reader receives the book, chapter and part ids plus the title; this is the only
			// data passed to it.
			intent.putExtra("MID", bookId);
			intent.putExtra("CID", charpter.chapterid);
			intent.putExtra("PID", pid);
			intent.putExtra("bookname", bookName);
			startActivity(intent);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initFromPrefs() {
		// chapters is created here, so it must exist before any reply reaches onStatUploaded,
		// which appends to it.
		chapters = new ArrayList<NovelCharpterBean>();
		descending = this.getBooleanPref("isDasc",false);
		if(!CommonUtils.isEmpty(bookId)){
			loadClicksInfo();
		}
	}

	/**
	 * 获取连载列表数据并且初始化数据
	 */
	public void loadClicksInfo() {
		if (CommonUtils.isNetworkAvailable(this)) {
			// Clearing first keeps parameters from an earlier request out of this one. The book id
			// and sort value "1" are the only parameters sent.
			extraParams.clear();
			putExtraParam("lightbookid", bookId);
			putExtraParam("sort", "1");
			requestPost("http://api.example/comic/lightchapterlist", true, -1);
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 获取连载列表页的数据JSON格式
	 */
	@Override
	protected void onStatUploaded(String result,int data) {
		super.onStatUploaded(result,data);
		String json = result;
		if (!CommonUtils.isEmpty(json)) {
			// Kept before the status check, so even a reply with an error code is forwarded to the
			// download screen.
			partJson = json;
			// 解析json
			String status = CommonUtils.getJsonValue(json, "code");
			if ("200".equals(status)) {
				String info = CommonUtils.getJsonValue(json, "info");// json数据
				if (info != null) {
					// json数据转化为list
					if (info.length() > 2) {
						try {
							List<NovelCharpterBean> tempList = JsonUtils.fromJson(
									info, new SourcePartChapterTypeToken(
											NovelSourcePartActivity.this).getType());
							if (tempList != null && !tempList.isEmpty()) {
								// New chapters are appended and then the whole list is reversed
								// when descending. For example, server order 1,2,3 is shown as
								// 3,2,1.
								chapters.addAll(tempList);
								// 根据情况翻转
								if (descending) {
									Collections.reverse(chapters);
								}
								// The adapter holds this same list reference, so later in-place
								// reversals in onClick appear after notifyDataSetChanged without
								// another setData.
								chapterAdapter.setData(chapters);
								chapterAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(NovelSourcePartActivity.this,
									R.string.connect_error, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(NovelSourcePartActivity.this,
								R.string.connect_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(NovelSourcePartActivity.this,
							R.string.connect_error, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(NovelSourcePartActivity.this,
						R.string.connect_error, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(NovelSourcePartActivity.this,
					R.string.connect_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化视图和控件对象
	 */
	private void initViews() {
		orderByText = (TextView) findViewById(R.id.text_source_orderby);
		downloadText = (TextView) findViewById(R.id.text_source_download);
		orderByButton = (Button) findViewById(R.id.btn_source_orderby);
		sourceDownloadButton = (Button) findViewById(R.id.btn_source_download);
		orderByLayout = (RelativeLayout) findViewById(R.id.orderby);
		orderByLayout.setOnClickListener(this);
		downLayout = (RelativeLayout) findViewById(R.id.down);
		downLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(bookName);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		bookSourceView = (TextView) findViewById(R.id.book_source);
		bookSourceView.setText(getResources().getString(R.string.source_detial)
				+ bookSource);
		downloadButton = (Button) findViewById(R.id.btn_down);
		downloadButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.mListView);
		chapterAdapter = new ChapterAdapter(this);
		listView.setAdapter(chapterAdapter);

	}

	@Override
	public void onClick(View v) {
		if (R.id.back == v.getId()) {// 返回
			finish();
		} else if (R.id.btn_down == v.getId()) {// 下载
			f.b(this, "source_part",
					getString(R.string.tab_download));
			if (!CommonUtils.isNetworkAvailable(this)) {
				Toast.makeText(
						NovelSourcePartActivity.this,
						getResources().getString(R.string.detail_net_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The error toast appears only when all three values are empty at once.
			if (CommonUtils.isEmpty(bigBookId)
					&& CommonUtils.isEmpty(bookId)
					&& CommonUtils.isEmpty(partJson)) {
				Toast.makeText(NovelSourcePartActivity.this,
						R.string.part_error, Toast.LENGTH_SHORT).show();
				return;
			}
			// Carries the same keys readIntentExtras reads, plus partJson, so the download screen
			// can rebuild the chapter list without another request.
			Bundle bundle = new Bundle();
			bundle.putString("bigBookInfo", bigBookInfo);
			bundle.putString("sourceName", sourceName);
			bundle.putInt("position", position);
			bundle.putString("partJson", partJson);
			bundle.putString("subject_name", subjectName);
			bundle.putString("coverurl", coverUrl);
			bundle.putString("bigbook_name", bookName);
			bundle.putString("bigbook_brief", bookBrief);
			bundle.putString("gradescore", gradeScore);
			bundle.putString("bigbook_author", author);
			bundle.putString("bigbook_id", bigBookId);
			bundle.putString("key_name", keyName);
			bundle.putString("book_id", bookId);
			bundle.putString("progresstype", progressType);
			bundle.putString("updatemessage", updateMessage);
			bundle.putString("updatedate", updateDate);
			bundle.putString("source_name", bookSource);
			Intent intent1 = new Intent(this, NovelDownInfoActivity.class);
			intent1.putExtra("partinfo", bundle);
			startActivity(intent1);

		} else if (R.id.orderby == v.getId()) {// 排序
			f.b(this, "source_part",
					getString(R.string.orderby));
			// Flips the flag, updates the icon and label, and saves it so onRestart and the next
			// onCreate restore the same order.
			descending = descending ? false : true;// 取反
			updateOrderView();
			this.putBooleanPref("isDasc",descending);
			/** 翻转连载顺序：正序<->反序 */
			Collections.reverse(chapters);
			chapterAdapter.notifyDataSetChanged();
			return;

		} else if (R.id.down == v.getId()) {//显示或者隐藏批量下载部分的布局
			selectAll = selectAll ? false : true;
			if (selectAll) {// 批量下载
				downloadText
						.setText(getString(R.string.down_select_all));
				sourceDownloadButton
						.setBackgroundResource(R.drawable.down_all);
				//加载本地相关的记录信息
				loadChaptersFromDb(bookId);
				// 根据排序调整下载列表顺序
				if (descending) {
					Collections.reverse(chapterCache);
				}
				chapterAdapter.setData(chapterCache);
				chapterAdapter.notifyDataSetChanged();
			} else {// 还原正常模式
				downloadText.setText(getString(R.string.download));
				sourceDownloadButton
						.setBackgroundResource(R.drawable.btn_down_already);
				// Returning to normal mode points the adapter back at chapters, which already
				// carries the current order.
				chapterAdapter.setData(chapters);
				chapterAdapter.notifyDataSetChanged();
			}
			return;
		}
	}

	/**
	 * Builds one chapter per CID that has a STATES = 7 row. The part query has no STATES filter,
	 * so every NOVEL_INFO row of that chapter becomes a part.
	 */
	private void loadChaptersFromDb(String bookId) {
		Cursor cNOVEL_INFO = null;
		Cursor cNOVEL_PART = null;
		chapterCache = new ArrayList<NovelCharpterBean>();
		partIds = new ArrayList<String>();
		try {
			String sql = "select * from NOVEL_INFO where MID = ?"
					+ " and STATES = 7  group by CID";
			cNOVEL_INFO = db.rawQuery(sql, new String[] { bookId });
			while (cNOVEL_INFO.moveToNext()) {
				String cId = cNOVEL_INFO
						.getString(cNOVEL_INFO.getColumnIndex("CID"));
				String cName = cNOVEL_INFO
						.getString(cNOVEL_INFO.getColumnIndex("CNAME"));
				String chapterIndex =cNOVEL_INFO
						.getString(cNOVEL_INFO.getColumnIndex("CHAPTERINDEX"));
				// Closes the previous chapter's part cursor before opening the next; the finally
				// block closes the last one.
				if (cNOVEL_PART != null) {
					cNOVEL_PART.close();
				}
				cNOVEL_PART = db
						.rawQuery(" select PID,SOURCEPARTURL,PNAME,PARTINDEX from NOVEL_INFO where "
								+ "MID == ?"
								+ " and "
								+ "CID == ?"
								+ "; ", new String[] { bookId, cId });

				List<NovelPartBean> parts = new ArrayList<NovelPartBean>();
				while (cNOVEL_PART.moveToNext()) {
					String pId = cNOVEL_PART.getString(cNOVEL_PART
							.getColumnIndex("PID"));
					String sourceUrl = cNOVEL_PART.getString(cNOVEL_PART
							.getColumnIndex("SOURCEPARTURL"));
					String pName = cNOVEL_PART.getString(cNOVEL_PART
							.getColumnIndex("PNAME"));
					String partIndex = cNOVEL_PART.getString(cNOVEL_PART
							.getColumnIndex("PARTINDEX"));
					NovelPartBean part = new NovelPartBean(pId, sourceUrl,
							pName,partIndex);
					parts.add(part);
				}
				NovelCharpterBean charpter = new NovelCharpterBean(cId, cName,chapterIndex, parts);
				chapterCache.add(charpter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cNOVEL_INFO != null) {
				cNOVEL_INFO.close();
			}
			if (cNOVEL_PART != null) {
				cNOVEL_PART.close();
			}
		}
	}

	/**
	 * 设置更新标签（正序还是反序）
	 */
	public void updateOrderView() {
		// The icon and label follow descending only; callers must change the flag before calling
		// this.
		if (descending) {
			orderByButton.setBackgroundResource(R.drawable.daoxu);
			orderByText.setText(getResources().getString(
					R.string.orderby_asc));
		} else {
			orderByButton.setBackgroundResource(R.drawable.shunxu);
			orderByText.setText(getResources().getString(R.string.orderby));
		}
	}

	class ChapterAdapter extends BaseAdapter {
		final NovelSourcePartActivity activity = NovelSourcePartActivity.this;

		/**
		 * Starts empty, so getCount returns 0 until setData supplies a list.
		 */
		private List<NovelCharpterBean> items = new ArrayList<NovelCharpterBean>();

		private Context mContext;

		public ChapterAdapter(Context context) {
			mContext = context;
		}

		/**
		 * Stores the caller's list reference rather than a copy, so changes to that list show
		 * after notifyDataSetChanged.
		 */
		public void setData(List<NovelCharpterBean> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			NovelCharpterBean charpter = items.get(position);

			ChapterViewHolder holder;
			// Inflates and caches the views once per row view; recycled views reuse the cached
			// holder.
			if (convertView == null) {
				holder = new ChapterViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.novel_detail_charpter_list_item, null);
				holder.partGrid = (GridView) convertView
						.findViewById(R.id.mGridView);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.charpter_name);
				convertView.setTag(holder);
			} else {
				holder = (ChapterViewHolder) convertView.getTag();
			}

			holder.titleView.setText(charpter.chaptername);// 章名
			if (charpter.partList != null && charpter.partList.size() > 0) {// 部名
				holder.partGrid.setVisibility(View.VISIBLE);

				// A fresh PartAdapter and listener on every bind, because a recycled row may have
				// shown a different chapter.
				PartAdapter partAdapter = new PartAdapter(
						NovelSourcePartActivity.this);
				holder.partGrid.setAdapter(partAdapter);
				holder.partGrid
						.setOnItemClickListener(new SourcePartItemClickListener(this,charpter
								));
				// The chapter id lets each cell find its own chapter in chapterCache.
				partAdapter.setData(charpter.partList,charpter.chapterid);
			} else {
				holder.partGrid.setVisibility(View.GONE);
			}

			return convertView;
		}

		// 一级列表项布局中的组件的视图对象
		class ChapterViewHolder {
			private GridView partGrid;// 选集栅格
			private TextView titleView;// 标题
		}
	}

	class PartAdapter extends BaseAdapter {

		/**
		 * Empty until setData, so an unbound grid shows no cells.
		 */
		private List<NovelPartBean> parts = new ArrayList<NovelPartBean>();

		private Context mContext;

		private String chapterId;// 章ID，用于判断该部是否已下载

		public PartAdapter(Context context) {
			mContext = context;
		}

		public void setData(List<NovelPartBean> items,String chapterId) {
			this.parts = items;
			this.chapterId = chapterId;
		}

		@Override
		public int getCount() {
			return this.parts.size();
		}

		@Override
		public Object getItem(int position) {
			return this.parts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NovelPartBean part = parts.get(position);

			PartViewHolder holder;
			if (convertView == null) {
				holder = new PartViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.source_part_gridview, null);
				holder.markView = (ImageView) convertView
						.findViewById(R.id.img_mark);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.ivAppIcon);

				convertView.setTag(holder);
			} else {
				holder = (PartViewHolder) convertView.getTag();
			}

			holder.nameView.setText(part.partname);// 部名

			//设置每个Item默认显示为未下载的状态
			holder.nameView
					.setBackgroundResource(R.drawable.source_part_gridview_item_selecter);
			ColorStateList colorList = getResources().getColorStateList(
					R.color.source_part_text_selector);
			holder.nameView.setTextColor(colorList);

			//遍历，找出已经下载好了的章并设置该部为已下载状态
			for(int chapCache=0;chapCache<chapterCache.size();chapCache++){//遍历所有章
				if(chapterCache.get(chapCache).chapterid.equals(chapterId)){
					for(int partCache=0;partCache<chapterCache.get(chapCache).partList.size();partCache++){//遍历
						if(chapterCache.get(chapCache).partList.get(partCache).partid.equals(part.partid)){
							holder.nameView.setBackgroundResource(R.drawable.source_part_gridview_item_selecter_down);
							holder.nameView.setTextColor(getResources().getColor(R.color.whites));
						}
					}
				}
			}

			// Set after the background because changing the background resource can replace the
			// view's padding with that of the drawable.
			holder.nameView.setPadding((int) getResources().getDimension(R.dimen.source_part_left_margin), 0, 0, 0);
			return convertView;
		}

		class PartViewHolder {
			private ImageView markView;// 标记
			private TextView nameView;// 名称
		}
	}

	// 点击返回键(物理按键)，退出当前界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen. Returning true marks every key as handled here, so no key
		// reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		f.a(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
