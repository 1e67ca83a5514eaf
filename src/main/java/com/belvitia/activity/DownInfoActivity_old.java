/*
 * Shows a book's parts as a grid the user picks from for download, marking parts already recorded
 * in BOOK_INFO and tracking the chosen set with its count and total size. onCreate reads the book,
 * source, part list and account from the Intent, then fills the grid from that list, a cached JSON
 * file or a network request whose reply comes back through onStatUploaded. PartAdapter reads the
 * activity's partList, downloadedPartIds and selectedParts directly, so these lists and the
 * counters must be updated before notifyDataSetChanged. On confirm, a priced part that is neither
 * limited nor bought sends the user to the VIP reader; otherwise a dialog confirms the download.
 * EventBus string events after login or payment mark parts bought and refresh the account.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookPartBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.bean.VipPartReadBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载书籍分话的Activity
 */

@SuppressLint("ShowToast")
public class DownInfoActivity_old extends BaseActivity implements View.OnClickListener {
	private BigBookBean bigBook;
	UserAccountBean userAccount;
	private SourceBean source;
	private BookPartBean bookPart;
	private Button backButton;
	private TextView titleView;
	private TextView downAllButton;
	private GridView gridView;
	PartAdapter partAdapter;
	private TextView sourceView;
	private TextView sizeView;
	TextView downSureButton;
	/**
	 * Tag sent with the account request; onStatUploaded routes replies carrying 1000 to
	 * parseUserAccount, while the part-list request passes -1.
	 */
	public final int requestCode = 1000;
	String bookName;// 书名
	String coverUrl;// 书籍封面地址
	private String keyName;
	String bigBookId;
	private String bookAuthor;
	private String gradeScore;
	private String bookBrief;
	private String subitle;
	private String subjectName;
	private String sourceName;
	private String sourceLabel;
	String updateMessage;
	String updateDate;
	String progressType;
	String bookId;// 书籍编号
	String sizeType;
	String partVersion;
	String isLimited;
	String buyType;
	String currentPrice;// 当前价格
	String sourcePrice;
	/**
	 * After setParts this is the same list instance the adapter renders, so reversing it in place
	 * reorders the grid.
	 */
	List<PartInfoBean> partList = null;// 分话的数据集
	/**
	 * CID values of the BOOK_INFO rows for this book; parts whose id is in here are drawn as
	 * downloaded and cannot be selected.
	 */
	List<String> downloadedPartIds = null;
	List<PartInfoBean> selectedParts = null;// 保存已选择的分话编号
	PartInfoBean currentPart;

	/**
	 * Part-list JSON taken from the file or the network; once it is non-empty, loadParts parses it
	 * instead of reading the file again.
	 */
	private String cachedJson = null;
	/**
	 * Kept in step with selectedParts by select-all and by each cell tap, and shown by
	 * updateSelectedSizeText.
	 */
	int selectedCount = 0;
	private RelativeLayout orderByLayout = null;
	private Button orderByButton = null;
	private TextView orderByText = null;
	/**
	 * Summed and reduced through BigDecimal on every selection change, and reset to 0 whenever the
	 * selection is cleared.
	 */
	float selectedTotalSize = 0;// 所选择的分话总大小
	/**
	 * Toggle state of the select-all button; flipped back when the grid has parts but none of them
	 * can be selected.
	 */
	private boolean allSelected = false;
	public DatabaseHelper database;
	private Intent intent = null;
	/**
	 * When true, loadParts reverses the fetched list and the header shows the orderby_asc label.
	 */
	private boolean ascending = true;
	private TextView downManagerButton = null;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downinfo);
		EventBus.getDefault().register(this);
		database = DatabaseHelper.getInstance(DownInfoActivity_old.this);
		database.open();
		// Starting order comes from isReverseOrder; a toggle later writes part_order as sequence
		// or reverse.
		ascending = isReverseOrder();
		// Extras come first because bookId, bookName and sourceLabel feed the file check and the
		// views that follow.
		loadIntentExtras();
		checkStaleBookFile(bookId);
		// Views must exist before the part list, since loadParts calls partAdapter, which
		// initViews creates.
		initViews();
		initPartList();
		loadDownloadedIds();
		initSelectedList();
		selectedTotalSize = 0;
		// Uses orderByButton and orderByText, so it has to run after initViews.
		updateOrderByView();
	}

	/**
	 * When BOOK_INFO has no row for the book, deletes the cached part-list file under the
	 * DownloadPath preference, so loadParts falls back to the network instead of reading a stale
	 * list. Query errors are printed and ignored.
	 */
	private void checkStaleBookFile(String bookId) {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from BOOK_INFO where MID = ?", new String[] { bookId });
			int count = cursor.getCount();
			if (count <= 0) {
				// 数据库中没有本书记录时，删除缓存的分话列表文件
				String originJson = PrefsUtils.getString(this, "DownloadPath", "path", "");
				CommonUtils.deleteFile(originJson + "/" + bookId + "/" + bookId + ".txt");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rereads the downloaded ids each time the screen returns, so parts downloaded in the
		// meantime are drawn as downloaded.
		loadDownloadedIds();
		partAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载传入的数据信息
	 */
	@SuppressWarnings("unchecked")
	private void loadIntentExtras() {
		intent = getIntent();
		bigBook = intent.getParcelableExtra("bigBookBean");
		source = (SourceBean) intent.getSerializableExtra("sourceBean");
		bookPart = intent.getParcelableExtra("bookPartBean");
		userAccount = (UserAccountBean) intent.getSerializableExtra("userAccountBean");
		if (bigBook != null) {
			isLimited = bigBook.islimited;
			buyType = bigBook.buytype;
			currentPrice = bigBook.currentprice;
			sourcePrice = bigBook.sourceprice;
			subjectName = bigBook.subject_name;
			coverUrl = bigBook.coverurl;
			bookName = bigBook.bigbook_name;// get bigbook name by intent extras
			bookBrief = bigBook.bigbook_brief;
			gradeScore = bigBook.gradescore;

			bookAuthor = bigBook.bigbook_author;

			bigBookId = bigBook.bigbook_id;
			keyName = bigBook.key_name;

			progressType = bigBook.progresstype;
		}
		if (source != null) {
			sourceName = source.source_name;
			bookId = source.book_id;
			updateMessage = source.updatemessage;
			updateDate = source.updatedate;
			sourceLabel = source.source_name;
		}
		// Requests the account only when a user is logged in and none was passed in the Intent.
		if (!TextUtils.isEmpty(AppConstants.currentUser.uid) && userAccount == null) {
			requestUserAccount(AppConstants.currentUser.uid);
		}
	}

	/**
	 * 加载PartList的数据
	 */
	private void initPartList() {
		partList = new ArrayList<PartInfoBean>();
		loadParts();

	}

	/**
	 * 从网络请求本书的分话列表
	 */
	public void loadClicksInfo() {
		// Posts bookid and userid, sending an empty userid when logged out, with tag -1 so the
		// reply takes the part-list branch of onStatUploaded.
		if (CommonUtils.isNetworkAvailable(DownInfoActivity_old.this)) {
			extraParams.clear();
			JSONObject obj = new JSONObject();
			try {
				obj.put("bookid", bookId);
				String uid = TextUtils.isEmpty(AppConstants.currentUser.uid) ? "" : AppConstants.currentUser.uid;
				obj.put("userid", uid);
				requestEncryptedPost("http://api.comicreader.example/comic_v2/partlistbybook_v4", obj.toString(), false, -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(DownInfoActivity_old.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 创建分析本书籍分话
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void loadParts() {
		// Sources are tried in order: the bookPartBean extra, then cachedJson, then the cached
		// file; only when both the JSON and the file are empty does it request the network and
		// return, and the reply re-enters here through onStatUploaded.
		if (bookPart != null && bookPart.bookPartList != null) {
			partVersion = bookPart.partVersion;
			sizeType = bookPart.sizetype;
			partList.clear();
			partList.addAll(bookPart.bookPartList);
			if (ascending)
				Collections.reverse(partList);
			partAdapter.setParts(partList);
			partAdapter.notifyDataSetChanged();
		} else {
			if (CommonUtils.isEmpty(cachedJson)) {
				String originJson = PrefsUtils.getString(this, "DownloadPath", "path", "");
				String fileJson = CommonUtils.readFile(originJson + "/" + bookId + "/" + bookId + ".txt");
				if (CommonUtils.isEmpty(fileJson)) {
					loadClicksInfo();
					return;
				}
				cachedJson = fileJson;
			}
			if (!CommonUtils.isEmpty(cachedJson)) {
				String code = CommonUtils.getJsonValue(cachedJson, "code");
				// Only a code of 200 is parsed; any other reply leaves partList unchanged.
				if ("200".equals(code)) {
					String info = CommonUtils.getJsonValue(cachedJson, "info");
					partVersion = CommonUtils.getJsonValue(info, "partVersion");
					sizeType = CommonUtils.getJsonValue(info, "sizetype");
					String strPartList = CommonUtils.getJsonValue(info, "bookPartList");

					// Skips part lists of five characters or fewer, such as "[]" or "null", which
					// hold no parts.
					if (strPartList != null && strPartList.length() > 5) {
						List<PartInfoBean> temp = new ArrayList<PartInfoBean>();
						Type type = new TypeToken<ArrayList<PartInfoBean>>() {
						}.getType();
						Gson gson = new Gson();
						ArrayList<PartInfoBean> list = gson.fromJson(strPartList, type);
						// An empty parsed list keeps whatever the grid already shows.
						if (list != null && !list.isEmpty()) {
							partList.clear();
							partList.addAll(list);
							temp = null;
							if (ascending)
								Collections.reverse(partList);
							partAdapter.setParts(partList);
							partAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	/**
	 * 如果请求下来的数据不为空,执行 创建分析本书籍分话，否则显示 获取数据错误
	 */
	@Override
	protected void onStatUploaded(String data, int statType) {
		super.onStatUploaded(data, statType);
		// Replies tagged 1000 update the account; any other non-empty reply is taken as the part
		// list and parsed.
		if (statType == requestCode) {
			parseUserAccount(data);
		} else if (!CommonUtils.isEmpty(data)) {
			cachedJson = data;

			try {
				loadParts();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.connect_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载已下载分话编号
	 */
	private void loadDownloadedIds() {
		Cursor cursor = null;
		// A fresh list on every call, so ids of parts removed from BOOK_INFO drop out too.
		downloadedPartIds = new ArrayList<String>();
		DatabaseHelper db = DatabaseHelper.getInstance(DownInfoActivity_old.this);
		db.open();
		try {
			cursor = db.rawQuery(" select CID from BOOK_INFO where MID == ?; ", new String[] { bookId });
			while (cursor.moveToNext()) {
				String cid = cursor.getString(cursor.getColumnIndex("CID"));
				downloadedPartIds.add(cid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 初始化已选择集合
	 */
	private void initSelectedList() {
		selectedParts = new ArrayList<PartInfoBean>();
	}

	/**
	 * 初始化view控件
	 */
	private void initViews() {
		sourceView = (TextView) findViewById(R.id.book_source);
		sourceView.setText(getResources().getString(R.string.source_detial) + sourceLabel);

		orderByButton = (Button) findViewById(R.id.btn_source_orderby);
		orderByText = (TextView) findViewById(R.id.text_source_orderby);
		orderByLayout = (RelativeLayout) findViewById(R.id.orderby);
		orderByLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(bookName);
		downManagerButton = (TextView)findViewById(R.id.btn_downmang);
		downManagerButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		downAllButton = (TextView) findViewById(R.id.downall);
		downAllButton.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.girdView);
		partAdapter = new PartAdapter(this);
		gridView.setAdapter(partAdapter);
		sizeView = (TextView) findViewById(R.id.size);
		// selectedCount is still 0 here, so the label shows select_down.
		updateSelectedSizeText();
		downSureButton = (TextView) findViewById(R.id.downsure);
		downSureButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}

	/**
	 * 事件分发
	 * 
	 * @param tagkey
	 */
	public void onEventMainThread(String tagkey) {
		if ("log_success".equals(tagkey)) {
			requestUserAccount(AppConstants.currentUser.uid);
		}
		// Every event refreshes the grid, whatever its tag.
		if (partAdapter != null) {
			partAdapter.notifyDataSetChanged();
		}

		if ("part_pay_success".equals(tagkey)) {
			// currentPart is the part last examined by the download-confirm loop in onClick.
			if (currentPart != null) {
				currentPart.buy = "1";
				if (partAdapter != null) {
					partAdapter.notifyDataSetChanged();
				}
				requestUserAccount(AppConstants.currentUser.uid);
			}

		} else if ("all_part_pay_success".equals(tagkey)) {
			if (partList != null && !partList.isEmpty()) {
				for (PartInfoBean part : partList) {
					part.buy = "1";
				}
				if (partAdapter != null) {
					partAdapter.notifyDataSetChanged();
				}
				requestUserAccount(AppConstants.currentUser.uid);
			}
		}
	}

	/**
	 * Takes a user id despite the parameter name and sends it as an integer userid, tagged with
	 * requestCode so the reply lands in parseUserAccount. Shows the network-error toast when
	 * offline or when the id is empty.
	 */
	public void requestUserAccount(String httpUrl) {
		if (CommonUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(httpUrl)) {
			extraParams.clear();
			JSONObject obj = new JSONObject();
			try {
				obj.put("userid", Integer.parseInt(httpUrl));
				requestEncryptedPost("http://pay.comicreader.example/User/GetUserAccountInfo", obj.toString(), true, requestCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces userAccount only on code 200 with non-empty info; in every other case the previous
	 * account stays.
	 */
	public void parseUserAccount(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				String code = JsonUtils.getValue(jsonString, "code");
				if ("200".equals(code)) {
					String info = JsonUtils.getValue(jsonString, "info");
					if (!TextUtils.isEmpty(info)) {
						userAccount = JsonUtils.fromJson(info, UserAccountBean.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 当Activity启动时调用
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 当Activity停止时调用
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 按钮点击事件监听器
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.orderby:
			// Flips the order and reverses partList in place; because the adapter shares that
			// list, no reload is needed.
			ascending = !ascending;
			updateOrderByView();

			putStringPref("part_order", ascending ? "sequence" : "reverse");
			Collections.reverse(partList);
			partAdapter.notifyDataSetChanged();
			break;
		case R.id.downsure:
			if (selectedParts.isEmpty()) {
				Toast.makeText(this, getString(R.string.select_down_null), Toast.LENGTH_SHORT).show();
				return;
			}
			// With no buyType, every selection goes straight to the confirm dialog.
			if (!TextUtils.isEmpty(buyType)) {
				if (userAccount != null) {
					for (PartInfoBean partInfo : selectedParts) {
						String partCurrentPrice = null;
						String partSourePrice = null;
						String partName = null;
						currentPart = partInfo;
						// buyType 0 prices the whole book, so the book-level prices and the
						// all_part name are used for every part.
						if (TextUtils.equals(buyType, "0")) {
							partCurrentPrice = currentPrice;
							partSourePrice = sourcePrice;
							partName = bookName + " " + getString(R.string.all_part);
						} else {
							partCurrentPrice = partInfo.currentprice;
							partSourePrice = partInfo.sourceprice;
							partName = bookName + " " + partInfo.getName();
						}
						// A part needs payment when it has a current price, neither book nor part
						// is limited, and it is not bought; the first such part opens the reader
						// and ends the click.
						if (!TextUtils.isEmpty(partInfo.currentprice) && !TextUtils.equals(isLimited, "1")
								&& !TextUtils.equals(partInfo.islimited, "1") && !TextUtils.equals(partInfo.buy, "1")) {
							if (TextUtils.equals(partInfo.monthtype, "1")) {
								VipPartReadBean vipPartReadBean = new VipPartReadBean("", partList, partName, null, partCurrentPrice, userAccount.usingamount, userAccount.present, bookId, partInfo.getPart_id(), buyType, partSourePrice, false, null);
								vipPartReadBean.closewait = true;
								openVipReader(vipPartReadBean);
								return;
							} else if (TextUtils.equals(partInfo.monthtype, "0") && !TextUtils.equals(userAccount.ismonthly, "1")) {
								VipPartReadBean vipPartReadBean = new VipPartReadBean("", partList, partName, null, partCurrentPrice, userAccount.usingamount, userAccount.present, bookId, partInfo.getPart_id(), buyType, partCurrentPrice, true, null);
								vipPartReadBean.closewait = true;
								openVipReader(vipPartReadBean);
								return;
							}
						}
					}
				} else if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
					startActivity(new Intent(this, LoginActivity.class));
					return;
				}
			}
			String tip = String.format(getString(R.string.down_select_part), selectedParts.size());
			showConfirmDialog(tip);
			break;
		case R.id.downall:
			allSelected = !allSelected;
		if (allSelected) {
			selectedParts.clear();
			selectedCount = 0;
			selectedTotalSize = 0;
			// Select all takes every part not already downloaded whose needDown is 1, and rebuilds
			// the count and size from zero.
			for (int i = 0; i < partList.size(); i++) {
				PartInfoBean partInfo = partList.get(i);
				if (!downloadedPartIds.contains(partInfo.getPart_id()) && partInfo.needDown == 1) {
					selectedParts.add(partInfo);
					selectedCount++;
					// Float.toString turns the running total into short decimal text, so the sum
					// is done in decimal and rounded once back to float; e.g. 1.5 plus a part of
					// 2.25 gives 3.75.
					BigDecimal bigDecimal = new BigDecimal(partInfo.getPartsize());
					BigDecimal bigDecimalPart = new BigDecimal(Float.toString(selectedTotalSize));
					selectedTotalSize = bigDecimalPart.add(bigDecimal).floatValue();
				}
			}
			// Nothing selectable: with parts present, a toast is shown and the flip is undone;
			// with an empty grid it returns without the toast.
			if (selectedParts.size() <= 0) {
				if (partList.size() > 0) {
					Toast.makeText(this, getString(R.string.down_all_part), Toast.LENGTH_SHORT).show();
					allSelected = !allSelected;
				}
				return;

			}
			downAllButton.setText(getString(R.string.cancle));
			updateSelectedSizeText();

		} else {
			selectedParts.clear();
			selectedCount = 0;
			selectedTotalSize = 0;
			downAllButton.setText(getString(R.string.selectall));
			updateSelectedSizeText();
		}
		partAdapter.notifyDataSetChanged();

		// The confirm button turns down_red while something is selected and down_write_suer
		// otherwise.
		if (selectedParts.size() > 0) {
			downSureButton.setTextColor(getResources().getColor(R.color.down_red));
		} else {
			downSureButton.setTextColor(getResources().getColor(R.color.down_write_suer));
		}

		break;

		default:
			break;
		}
	}

	/**
	 * Orders parts by getPartnumber parsed as an int, by subtraction; a non-numeric part number
	 * throws NumberFormatException.
	 */
	class PartNumberComparator implements Comparator {
		public int compareByPartNumber(PartInfoBean partInfo1, PartInfoBean partInfo2) {
			return Integer.parseInt(partInfo1.getPartnumber()) - Integer.parseInt(partInfo2.getPartnumber());
		}

		@Override
		public int compare(Object object1, Object object2) {
			return compareByPartNumber((PartInfoBean) object1, (PartInfoBean) object2);
		}
	}

	/**
	 * Picks the button image and label from ascending; called on create and on each order toggle.
	 */
	public void updateOrderByView() {
		if (ascending) {
			orderByButton.setBackgroundResource(R.drawable.daoxu);
			orderByText.setText(getResources().getString(R.string.orderby_asc));
		} else {
			orderByButton.setBackgroundResource(R.drawable.shunxu);
			orderByText.setText(getResources().getString(R.string.orderby));
		}
	}

	// change selectSizeText
	final void updateSelectedSizeText() {
		// Shows the number of selected parts, not their size, filled into select_down_M; a count
		// of zero shows select_down instead.
		sizeView.setText(selectedCount == 0 ? getString(R.string.select_down) : String.format(
				getString(R.string.select_down_M), selectedCount));
	}

	/**
	 * 确定下载所选章节时，弹出对话框提示信息
	 * 
	 * @param message
	 *            :提示的信息
	 */
	public void showConfirmDialog(String message) {
		// Both buttons get this activity, and the positive one goes on with the selected parts.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(getString(R.string.app_name));
		builder.setPositiveButton(getString(R.string.bookrack_sure), new DownInfoConfirmListener(this));
		builder.setNegativeButton(getString(R.string.cancle), new DownInfoDismissListener(this));
		builder.create().show();
	}

	/**
	 * 按系统返回键时，销毁当前Activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so back finishes the screen and any other key is consumed
		// without default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	/**
	 * Activity暂停时调用
	 */
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	/**
	 * Activity销毁时调用
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Unregisters from EventBus and clears the lists; any code that touches partList,
		// selectedParts or downloadedPartIds after this finds null.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		partAdapter = null;
		partList.clear();
		partList = null;
		downloadedPartIds.clear();
		downloadedPartIds = null;
		selectedParts.clear();
		selectedParts = null;
	}

	class PartAdapter extends BaseAdapter {
		final DownInfoActivity_old activity = DownInfoActivity_old.this;
		/**
		 * Starts as its own empty list until setParts swaps in the activity's partList; after that
		 * both refer to one instance.
		 */
		List<PartInfoBean> parts = new ArrayList<PartInfoBean>();
		Context context;

		public PartAdapter(Context context) {
			this.context = context;
		}

		public void setParts(List<PartInfoBean> parts) {
			this.parts = parts;
		}

		@Override
		public int getCount() {
			return parts != null ? parts.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			int count = getCount();
			// Returns null for a position past the end or when there are no parts.
			return count > 0 && position < count ? parts.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PartInfoBean partInfo = (PartInfoBean) getItem(position);
			PartViewHolder temp = null;

			// Inflates once and keeps the two views in a holder tag, so recycled cells skip
			// findViewById.
			if (convertView == null) {
				// 第一次加载时需要先初始化view
				temp = new PartViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.bookdetail_part_gridview, null);
				temp.partLayout = (RelativeLayout) convertView.findViewById(R.id.bookdetail_part);
				temp.nameView = (TextView) convertView.findViewById(R.id.ivAppIcon);
				// 保存该view在convertView
				convertView.setTag(temp);
			} else {
				// 从convertView中获得dataItem
				temp = (PartViewHolder) convertView.getTag();
			}
			String partName = partInfo.getName();
			temp.nameView.setText(partName);

			// Parts with no current price get no icon; monthtype 1 shows the unlocked or locked
			// icon depending on buy; any other priced part shows part_vip_progress.
			if (TextUtils.isEmpty(partInfo.currentprice)) {
				temp.nameView.setCompoundDrawables(null, null, null, null);
			} else {
				if (TextUtils.equals(partInfo.monthtype, "1")) {
					Drawable drawable = null;
					if (TextUtils.equals(partInfo.buy, "1")) {
						drawable = getResources().getDrawable(R.drawable.vip_unlock);
					} else {
						drawable = getResources().getDrawable(R.drawable.vip_lock);
					}
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					temp.nameView.setCompoundDrawables(null, null, drawable, null);
					temp.nameView.setCompoundDrawablePadding(DensityUtils.dpToPx(parent.getContext(), 10.0F));
				} else {
					Drawable drawable = getResources().getDrawable(R.drawable.part_vip_progress);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					temp.nameView.setCompoundDrawables(null, null, drawable, null);
					temp.nameView.setCompoundDrawablePadding(DensityUtils.dpToPx(parent.getContext(), 10.0F));
				}
			}

			// Downloaded takes priority over selected, which takes priority over the default
			// selector background.
			if (downloadedPartIds.contains(partInfo.getPart_id())) {// 改变已下载分话布景
				temp.partLayout.setBackgroundResource(R.drawable.new_source_part_down_item);

				temp.nameView.setTextColor(Color.parseColor("#ffffff"));
			} else if (selectedParts.contains(partInfo)) {// 改变以选分话布景
				temp.partLayout.setBackgroundResource(R.drawable.new_down_part_down_item);
				temp.nameView.setTextColor(Color.parseColor("#ffffff"));
			} else {
				temp.partLayout.setBackgroundResource(R.drawable.source_part_gridview_item_selecter);
				ColorStateList csl = getResources().getColorStateList(R.color.source_part_text_selector);
				temp.nameView.setTextColor(csl);
			}

			temp.partLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps on downloaded parts or on parts whose needDown is not 1 do nothing,
					// which matches what select-all leaves out.
					if (downloadedPartIds.contains(partInfo.getPart_id()) || partInfo.needDown != 1) {
						return;
					}
					// Membership uses PartInfoBean equals; removing subtracts the same size that
					// was added, so the total returns to its earlier value.
					if (selectedParts.contains(partInfo)) {
						selectedParts.remove(partInfo);
						selectedCount--;

						BigDecimal bigDecimal = new BigDecimal(partInfo.getPartsize());
						BigDecimal bigDecimalPart = new BigDecimal(Float.toString(selectedTotalSize));
						selectedTotalSize = bigDecimalPart.subtract(bigDecimal).floatValue();
					} else {
						selectedParts.add(partInfo);
						selectedCount++;

						BigDecimal bigDecimal = new BigDecimal(partInfo.getPartsize());
						BigDecimal bigDecimalPart = new BigDecimal(Float.toString(selectedTotalSize));
						selectedTotalSize = bigDecimalPart.add(bigDecimal).floatValue();
					}
					// Redraws the grid and the count label; the select-all text and the confirm
					// colour are not changed by a single tap.
					PartAdapter.this.notifyDataSetChanged();
					updateSelectedSizeText();
				}
			});
			return convertView;
		}

		class PartViewHolder {
			private RelativeLayout partLayout;
			private TextView nameView;
		}

	}

}
