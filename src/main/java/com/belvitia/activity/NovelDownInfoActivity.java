/*
 * Shows one book's chapters, each with a grid of its parts, and lets the user pick parts that are
 * not yet stored locally before confirming a download. onCreate reads the launch bundle, builds
 * the views and posts a request for the chapter list. The reply returns through onStatUploaded
 * into parseChapterList, which fills allChapters, the same list the chapter adapter displays.
 * savedChapters is rebuilt from the NOVEL_INFO table on create and on restart. Each part cell is
 * styled by checking savedChapters first and then selectedChapters, so the select-all and order
 * toggles only need to change these lists and call notifyDataSetChanged.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.NovelCharpterBean;
import com.belvitia.bean.NovelPartBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NovelDownInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleView;
	private TextView sourceView;
	private TextView sizeView;
	private ListView chapterListView;
	ChapterListAdapter chapterAdapter;
	private Button backView;
	private TextView downAllView;
	private String bigBookInfo;
	private String sourceName;
	private String subjectName;
	String coverUrl;
	String bigBookName;
	private String sourceDisplayName;
	private String bigBookBrief;
	private String gradeScore;
	String bigBookAuthor;
	private String bigBookId;
	private String keyName;
	String bookId;
	/**
	 * Created in initData and appended to by parseChapterList; the same instance is handed to the
	 * chapter adapter, so reversing it in place reorders the rows without another setChapters
	 * call.
	 */
	List<NovelCharpterBean> allChapters = null;
	/**
	 * Chapters and parts already recorded in NOVEL_INFO for this book, rebuilt wholesale by
	 * loadSavedParts; a part listed here is drawn as stored and is never added by select-all.
	 */
	List<NovelCharpterBean> savedChapters = new ArrayList<NovelCharpterBean>();
	/**
	 * Pending download selection; when built by select-all, chapters that already have stored
	 * parts hold copies carrying only their unstored parts.
	 */
	List<NovelCharpterBean> selectedChapters = null;
	/**
	 * Number of parts across selectedChapters; it drives the count label and is formatted into the
	 * confirm message.
	 */
	int selectedPartCount = 0;
	TextView downSureView;
	String updateDate;
	String updateMessage;
	String progressType;
	private String sizeType;
	private String partVersion;
	private RelativeLayout orderByLayout = null;
	private Button orderByButton = null;
	private TextView orderByText = null;
	private boolean allSelected = false;
	private Intent intent = null;
	private TextView downManageView = null;
	/**
	 * Persisted under "isDasc"; while true, allChapters is held reversed from the order the server
	 * returned.
	 */
	private boolean descending = false;
	public DatabaseHelper database;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novel_downinfo);
		database = DatabaseHelper.getInstance(this);
		database.open();// 打开数据库
		descending = getBooleanPref("isDasc", false);//是否逆序
		readIntentExtras();
		initViews();
		initData();
		loadSavedParts();
		initSelectedList();
		this.refreshOrderIcon();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		loadSavedParts();
		chapterAdapter.notifyDataSetChanged();
	}

	/**
	 * 读取书籍信息
	 */
	private void readIntentExtras() {
		// The launching intent must carry a bundle under "partinfo"; if it is absent,
		// getBundleExtra returns null and the first getString throws. The "sourceName" and
		// "source_name" keys fill different fields, and only the latter is shown in the header.
		intent = getIntent();
		String hashMap = "partinfo";
		Bundle bundle = intent.getBundleExtra(hashMap);
		bigBookInfo = bundle.getString("bigBookInfo");
		sourceName = bundle.getString("sourceName");
		subjectName = bundle.getString("subject_name");
		coverUrl = bundle.getString("coverurl");
		bigBookName = bundle.getString("bigbook_name");
		bigBookBrief = bundle.getString("bigbook_brief");
		gradeScore = bundle.getString("gradescore");
		bigBookAuthor = bundle.getString("bigbook_author");
		bigBookId = bundle.getString("bigbook_id");
		keyName = bundle.getString("key_name");
		bookId = bundle.getString("book_id");
		progressType = bundle.getString("progresstype");
		updateMessage = bundle.getString("updatemessage");
		updateDate = bundle.getString("updatedate");
		sourceDisplayName = bundle.getString("source_name");
	}

	/**
	 * With an empty bookId no request is sent, so the list stays empty and nothing is drawn.
	 */
	private void initData() {
		allChapters = new ArrayList<NovelCharpterBean>();
		if (!CommonUtils.isEmpty(bookId)) {
			loadClicksInfo();// 取详情
		}
	}

	/**
	 * extraParams comes from BaseActivity and is cleared first so parameters from an earlier
	 * request are not sent again; the reply arrives asynchronously in onStatUploaded. Without a
	 * network only a toast is shown.
	 */
	public void loadClicksInfo() {
		String url = "http://comic-api.example/comic/lightchapterlist";
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			putExtraParam("lightbookid", bookId);
			putExtraParam("sort", "1");
			requestPost(url, true, -1);
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * The response is accepted only when "code" is "200" and "info" is longer than two characters,
	 * so an info of "[]" (length 2) counts as empty; every rejected case shows the same part_error
	 * toast. partVersion and sizeType are read before that check.
	 */
	private void parseChapterList(String response) {
		if (!CommonUtils.isEmpty(response)) {
			String statusCode = CommonUtils.getJsonValue(response, "code");
			if ("200".equals(statusCode)) {
				String info = CommonUtils.getJsonValue(response, "info");
				partVersion = CommonUtils.getJsonValue(info, "partVersion");
				sizeType = CommonUtils.getJsonValue(info, "sizetype");
				if (info != null && info.length() > 2) {
					List<NovelCharpterBean> list = new ArrayList<NovelCharpterBean>();
					ChapterListTypeToken token = new ChapterListTypeToken(
							this);
					Type type = token.getType();
					Gson gson = new Gson();
					// Gson builds the typed chapter list using the Type from the token class; a
					// malformed info string throws here, and the exception is caught in
					// onStatUploaded.
					list = gson.fromJson(info, type);
					if (list != null && !list.isEmpty()) {
						// New chapters are appended before the reversal, so the stored order
						// preference is applied to the whole list before it is drawn.
						allChapters.addAll(list);
						if (descending) {
							Collections.reverse(allChapters);
						}
						chapterAdapter.setChapters(allChapters);
						chapterAdapter.notifyDataSetChanged();
						String file = PrefsUtils.getPrefString(this,
								"DownloadPath", "path", "");
						// The raw response is cached under the user's download path, for example
						// "<path>/novel/<bookId>/partlist", and only after a non-empty chapter
						// list was parsed.
						String path = file + "/novel/" + bookId + "/";
						CommonUtils.writeCacheFile(path, "partlist", response);
					} else {
						Toast.makeText(this,
								R.string.part_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, R.string.part_error, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, R.string.part_error, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, R.string.part_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onStatUploaded(String response, int callbackType) {
		super.onStatUploaded(response, callbackType);
		super.onStatUploaded(response, callbackType);
		if (!CommonUtils.isEmpty(response)) {
			try {
				parseChapterList(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.connect_error, Toast.LENGTH_SHORT)
					.show();
		}
	}
	/**
	 * Runs two levels of query: distinct chapter rows for this book, then one query per chapter
	 * for its parts. Each part cursor is closed before the next is opened, and finally closes
	 * whatever is still open; an exception leaves savedChapters holding only the chapters read so
	 * far.
	 */
	private void loadSavedParts() {
		savedChapters.clear();
		String chapId = null;
		String chapName = null;
		String chapIndex = null;
		String partId = null;
		String partIndex = null;
		String partName = null;
		String partUrl = null;
		Cursor cur = null;
		Cursor curChapter = null;
		List<NovelPartBean> list = null;
		DatabaseHelper helper = DatabaseHelper.getInstance(NovelDownInfoActivity.this);
		helper.open();// 打开数据库
		try {
			curChapter = helper.rawQuery(" select distinct CID,CNAME,CHAPTERINDEX from NOVEL_INFO where MID == ?; ", new String[] { bookId });
			while (curChapter.moveToNext()) {
				chapId = curChapter.getString(curChapter.getColumnIndex("CID"));
				chapName = curChapter.getString(curChapter
						.getColumnIndex("CNAME"));
				chapIndex = curChapter.getString(curChapter
						.getColumnIndex("CHAPTERINDEX"));
				if (cur != null) {
					cur.close();
				}
				cur = helper.rawQuery(
						" select PID,SOURCEPARTURL,PNAME,PARTINDEX from NOVEL_INFO where MID == ? and CID == ?; ",
						new String[] { bookId, chapId });
				list = new ArrayList<NovelPartBean>();
				while (cur.moveToNext()) {
					partId = cur.getString(cur.getColumnIndex("PID"));
					partUrl = cur.getString(cur.getColumnIndex("SOURCEPARTURL"));
					partName = cur.getString(cur.getColumnIndex("PNAME"));
					partIndex = cur.getString(cur.getColumnIndex("PARTINDEX"));
					NovelPartBean partBean = new NovelPartBean(partId, partUrl,
							partName, partIndex);
					list.add(partBean);
				}
				NovelCharpterBean bean = new NovelCharpterBean(chapId, chapName,
						chapIndex, list);
				savedChapters.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curChapter != null) {
				curChapter.close();
			}
			if (cur != null) {
				cur.close();
			}
		}
	}
	private void initSelectedList() {
		selectedChapters = new ArrayList<NovelCharpterBean>();
	}
	/**
	 * The chapter adapter starts with an empty list and only shows rows after a reply has been
	 * parsed.
	 */
	private void initViews() {
		sourceView = (TextView) findViewById(R.id.book_source);// 来源
		sourceView.setText(getResources().getString(R.string.source_detial)
				+ sourceDisplayName);
		orderByButton = (Button) findViewById(R.id.btn_source_orderby);//逆序标示
		orderByText = (TextView) findViewById(R.id.text_source_orderby);//逆序
		orderByLayout = (RelativeLayout) findViewById(R.id.orderby);// 逆序按钮
		orderByLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);//标题
		titleView.setText(bigBookName);
		downManageView = (TextView) findViewById(R.id.btn_downmang);// 右上角下载管理
		downManageView.setOnClickListener(this);
		backView = (Button) findViewById(R.id.back);// 返回
		backView.setOnClickListener(this);
		downAllView = (TextView) findViewById(R.id.downall);// 全部下载
		downAllView.setOnClickListener(this);
		chapterListView = (ListView) findViewById(R.id.mListView);
		chapterAdapter = new ChapterListAdapter(this);
		chapterListView.setAdapter(chapterAdapter);//设置适配器
		sizeView = (TextView) findViewById(R.id.size);//已选择分部数
		// Called while selectedPartCount is still 0, so the label starts with the plain
		// select_down text.
		updateSelectCountText();
		downSureView = (TextView) findViewById(R.id.downsure);//开始下载
		downSureView.setOnClickListener(this);

	}


	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.orderby:
			// The flag is flipped, saved, and the shared list reversed in place; because the
			// adapter holds that same list, notifyDataSetChanged alone redraws it.
			descending = !descending;
			refreshOrderIcon();
			putBooleanPref("isDasc", descending);
			Collections.reverse(allChapters);
			chapterAdapter.notifyDataSetChanged();
			break;
		case R.id.downsure: {
			// With nothing selected only a toast is shown; otherwise the confirm dialog states how
			// many parts are selected.
			if (selectedChapters.isEmpty()) {
				Toast.makeText(this,
						getString(R.string.select_down_null), Toast.LENGTH_SHORT)
						.show();
			} else {
				showConfirmDialog(String.format(
						getString(R.string.down_select_part), selectedPartCount));
			}
		}
			break;
		case R.id.downall:
			// Select-all rebuilds the selection from scratch. Example: chapter A has parts p1, p2,
			// p3 with p2 stored, and chapter B has four parts, none stored. A is found in
			// savedList, so a copy holding p1 and p3 is added (count 2); B is added as the same
			// object with all its parts (count 6).
			allSelected = !allSelected;
			if (allSelected) {
				selectedChapters.clear();
				selectedPartCount = 0;
				
				List<String> savedList = new ArrayList<String>();
				for(int i = 0 ; i < savedChapters.size();i++){
					savedList.add(savedChapters.get(i).chapterid);
				}
				for (int x = 0; x < allChapters.size(); x++) {
					if(!savedList.contains(allChapters.get(x).chapterid)){
						//没缓存的章节
						selectedChapters.add(allChapters.get(x));
						selectedPartCount = selectedPartCount + allChapters.get(x).partList.size();
					}else{
						//有缓存的章节
						for(int m= 0 ;m < savedChapters.size(); m++){
							if(savedChapters.get(m).chapterid.equals(allChapters.get(x).chapterid)){
								//相同章节
								List<String> savedPartList = new ArrayList<String>();
								for(int n = 0 ; n < savedChapters.get(m).partList.size();n++){
									savedPartList.add(savedChapters.get(m).partList.get(n).partid);
								}
								List<NovelPartBean> partList = new ArrayList<NovelPartBean>();
								for(int y = 0 ; y < allChapters.get(x).partList.size(); y++){
									NovelPartBean bean = null;
									if(!savedPartList.contains(allChapters.get(x).partList.get(y).partid)){
										//没缓存的部
										bean = new NovelPartBean(allChapters.get(x).partList.get(y).partid, 
												allChapters.get(x).partList.get(y).lightfileurl,
												allChapters.get(x).partList.get(y).partname, 
												allChapters.get(x).partList.get(y).partindex);
										partList.add(bean);
										selectedPartCount ++;
									}
								}
								NovelCharpterBean charpter = new NovelCharpterBean(allChapters.get(x).chapterid, 
										allChapters.get(x).chaptername, allChapters.get(x).chapterindex,partList );
								selectedChapters.add(charpter);
							}
						}
					}
				}
				// If nothing could be selected while chapters exist, the user is told every part
				// is already stored and the toggle is flipped back; the return skips the label and
				// redraw updates below.
				if(selectedChapters.size() <= 0){
					if(allChapters.size() > 0){
						Toast.makeText(this,
								getString(R.string.down_all_part), Toast.LENGTH_SHORT)
								.show();
								allSelected = !allSelected;
					}
					return;
				}
				downAllView.setText(getString(R.string.cancle));
				updateSelectCountText();
			} else {
				selectedChapters.clear();
				selectedPartCount = 0;
				downAllView.setText(getString(R.string.selectall));
				updateSelectCountText();
			}
			chapterAdapter.notifyDataSetChanged();
			// The start button turns red only while the selection is non-empty.
			if(selectedChapters.size() > 0){
				downSureView.setTextColor(getResources().getColor(R.color.down_red));
			}else{
				downSureView.setTextColor(getResources().getColor(R.color.down_write_suer));
			}
			break;
		}
	}

	/**
	 * Renders one row per chapter; setChapters keeps the given list reference rather than a copy.
	 */
	class ChapterListAdapter extends BaseAdapter {
		private Context context;
		private List<NovelCharpterBean> chapters = new ArrayList<NovelCharpterBean>();

		public ChapterListAdapter(Context context) {
			this.context = context;
		}

		public void setChapters(List<NovelCharpterBean> chapters) {
			this.chapters = chapters;
		}

		@Override
		public int getCount() {
			return chapters.size();
		}

		@Override
		public Object getItem(int position) {
			return chapters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through a view holder; each bind creates a fresh PartGridAdapter
			// for the chapter's parts, and the grid is hidden when a chapter has no parts.
			NovelCharpterBean chapter = chapters.get(position);
			ChapterViewHolder holder;
			if (convertView == null) {
				holder = new ChapterViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.novel_detail_charpter_list_item, null);
				holder.partGrid = (GridView) convertView
						.findViewById(R.id.mGridView);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.charpter_name);
				convertView.setTag(holder);
			} else {
				holder = (ChapterViewHolder) convertView.getTag();
			}
			holder.titleView.setText(chapter.chaptername);
			if (chapter.partList != null && chapter.partList.size() > 0) {
				holder.partGrid.setVisibility(View.VISIBLE);
				PartGridAdapter adapter = new PartGridAdapter(
						NovelDownInfoActivity.this);
				holder.partGrid.setAdapter(adapter);
				adapter.setData(chapter.partList, chapter.chapterid,
						chapter.chaptername, chapter.chapterindex);
			} else
				holder.partGrid.setVisibility(View.GONE);
			return convertView;
		}

		class ChapterViewHolder {
			private GridView partGrid;
			private TextView titleView;
		}
	}

	/**
	 * Renders the part cells of one chapter; chapterId is what links each cell to entries in
	 * savedChapters and selectedChapters.
	 */
	class PartGridAdapter extends BaseAdapter {
		final NovelDownInfoActivity activity = NovelDownInfoActivity.this;
		Context context;
		List<NovelPartBean> partList = new ArrayList<NovelPartBean>();
		String chapterId;
		String chapterName;
		String chapterIndex;

		public PartGridAdapter(Context context) {
			this.context = context;
		}

		public void setData(List<NovelPartBean> partList, String chapterId,
				String chapterName, String chapterIndex) {
			this.partList = partList;
			this.chapterId = chapterId;
			this.chapterName = chapterName;
			this.chapterIndex = chapterIndex;
		}

		@Override
		public int getCount() {
			return partList.size();
		}

		@Override
		public Object getItem(int position) {
			return partList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A cell is matched by chapter id and then part id. Stored parts take precedence,
			// selected parts are checked only when the part is not stored, and neither leads to
			// the default selector style. Every branch sets a background because a recycled cell
			// still carries its previous one.
			final NovelPartBean part = partList.get(position);
			PartViewHolder holder;
			if (convertView == null) {
				holder = new PartViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.source_part_gridview, null);
				holder.partNameView = (TextView) convertView
						.findViewById(R.id.ivAppIcon);
				convertView.setTag(holder);
			} else {
				holder = (PartViewHolder) convertView.getTag();
			}
			holder.partNameView.setText(part.partname);
			boolean isDwnLoad = false;
			boolean isSelected = false;
			for (int x = 0; x < savedChapters.size(); x++) {
				if (savedChapters.get(x).chapterid.equals(chapterId)) {
					for (int y = 0; y < savedChapters.get(x).partList.size(); y++) {
						if (savedChapters.get(x).partList.get(y).partid
								.equals(part.partid)) {
							isDwnLoad = true;
							holder.partNameView.setBackgroundResource(R.drawable.new_source_part_down_item);
							holder.partNameView.setTextColor(Color.parseColor("#ffffff"));
						}
					}
				}
			}
			if(!isDwnLoad){
				for (int i = 0; i < selectedChapters.size(); i++) {
					if (selectedChapters.get(i).chapterid
							.equals(chapterId)) {
						for (int j = 0; j < selectedChapters
								.get(i).partList.size(); j++) {
							if (selectedChapters.get(i).partList
									.get(j).partid.equals(part.partid)) {
								isSelected = true;
								holder.partNameView
								.setBackgroundResource(R.drawable.new_down_part_down_item);
								holder.partNameView.setTextColor(Color.parseColor("#ffffff"));
							}
						}
					}
				}
			}
			if (!isDwnLoad && !isSelected) {
				holder.partNameView
						.setBackgroundResource(R.drawable.source_part_gridview_item_selecter);
				ColorStateList color = getResources().getColorStateList(
						R.color.source_part_text_selector);
				holder.partNameView.setTextColor(color);
			}
			// Padding is applied after the background because setting a background drawable can
			// replace the view's padding with the drawable's.
			holder.partNameView
					.setPadding(
							(int) getResources()
									.getDimension(
											R.dimen.source_part_left_margin),
							0, 0, 0);
			// A new listener is bound on every bind so that it carries this adapter and the
			// current position.
			holder.partNameView.setOnClickListener(new PartSelectListener(this,position));
			return convertView;
		}

		class PartViewHolder {
			private TextView partNameView;
		}
	}

	/**
	 * Orders chapters ascending by chapterindex parsed as an integer: "3" against "10" gives -7,
	 * so numeric order is kept where string order would put "10" first. A non-numeric index throws
	 * NumberFormatException.
	 */
	private class ChapterIndexComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareChapterIndex((NovelCharpterBean) o1,
					(NovelCharpterBean) o2);
		}

		public int compareChapterIndex(NovelCharpterBean o1, NovelCharpterBean o2) {
			return Integer.parseInt(o1.chapterindex)
					- Integer.parseInt(o2.chapterindex);
		}
	}

	/**
	 * Icon and label follow the descending flag; this must run after initViews has found both
	 * views.
	 */
	public void refreshOrderIcon() {
		if (this.descending) {
			this.orderByButton
					.setBackgroundResource(R.drawable.daoxu);
			orderByText.setText(getResources().getString(R.string.orderby_asc));
		} else {
			this.orderByButton
					.setBackgroundResource(R.drawable.shunxu);
			orderByText.setText(getResources().getString(R.string.orderby));
		}
	}

	/**
	 * For example, with 6 selected parts the label becomes select_down_M formatted with 6; with 0
	 * it shows the plain select_down text.
	 */
	final void updateSelectCountText() {
		sizeView.setText(selectedPartCount == 0 ? getString(R.string.select_down)
				: String.format(getString(R.string.select_down_M),
						selectedPartCount));
	}

	/**
	 * Both button listeners receive this activity; the positive one is AddDownloadTasksListener
	 * and the negative one is NovelDownInfoDismissListener.
	 */
	public void showConfirmDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title);
		builder.setTitle(getString(R.string.app_name));
		builder.setPositiveButton(getString(R.string.bookrack_sure),
				new AddDownloadTasksListener(this));
		builder.setNegativeButton(getString(R.string.cancle),
				new NovelDownInfoDismissListener(this));
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		chapterAdapter = null;
		allChapters.clear();
		allChapters = null;
		savedChapters.clear();
		savedChapters = null;
		selectedChapters.clear();
		selectedChapters = null;
	}
}
