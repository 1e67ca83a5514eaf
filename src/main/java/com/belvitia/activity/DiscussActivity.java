/*
 * Shows a paginated list of discussion posts for one book, whose id and name arrive as the
 * "bigbookid" and "bookname" intent extras. Pages of 20 are requested by POST through requestPost,
 * and the answer arrives in onStatUploaded, which reads the shared refreshMode and pageNo fields.
 * Those fields say whether the page replaces the list (header pull) or is appended (footer pull),
 * and a failed footer load moves pageNo back. onActivityResult keeps the adapter in step with
 * child screens: a newly published post is put on top, and a post that got replies moves to the
 * top with a larger reply count.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.MyDiscussDetialBean;
import com.belvitia.bean.DiscussStarBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.PullToRefreshView;
import com.belvitia.widget.ResizeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private TextView titleView;
	private Button submitButton;
	private ListView listView;
	private DiscussAdapter adapter;
	private String bookName;
	private String bigBookId;
	/**
	 * Adapter index of the post last opened from the list, or -1 when none is open;
	 * onActivityResult uses it to find which item to update and then resets it.
	 */
	private int clickedPosition=-1;
	/**
	 * Sent back to the caller as the "content" extra when the screen closes by the back key or the
	 * back button.
	 */
	private int resultCount=0;
	private View footerView;
	/**
	 * Tracks whether footerView is attached to listView, so addFooterView and removeFooterView are
	 * each called only when the attachment actually changes.
	 */
	private boolean footerAdded = false;
	private static final int TYPE_POST_DISCUSS = 1;
	private static final int TYPE_LOAD_LIST = 2;
	private static final int TYPE_PUBLISH_RESULT = 1;
	/**
	 * Kind of the request started last; onStatUploaded branches on it, so it must be set before
	 * each request goes out.
	 */
	private int requestType;
	private MyDiscussDetialBean newDiscuss = new MyDiscussDetialBean();
	private  DisplayImageOptions imageOptions;
	private PullToRefreshView pullRefreshView;
	// 1: initial load, 2: header refresh, 3: footer refresh
	private int refreshMode = 1;
	/**
	 * One-based page number sent as "pageno", with a fixed page size of 20.
	 */
	private int pageNo = 1;
	private Button backButton = null;
	public DatabaseHelper database;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss);

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.log_icon_normal) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.log_icon_normal) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
				.build(); // 构建完成

		database = DatabaseHelper.getInstance(this);
		database.open();

		Intent intent = getIntent();
		bigBookId = intent.getStringExtra("bigbookid");
		bookName = intent.getStringExtra("bookname");

		// Today's old ratings are cleared before the stars for this book are read.
		deleteOldStars();
		loadClicksInfo();
		loadLocalStars(bigBookId);
		// With no book id, no request is made and the list stays empty.
		if (!CommonUtils.isEmpty(bigBookId)) {
			loadDiscussList(bigBookId);
		}
		adapter = new DiscussAdapter();
		listView.setAdapter(adapter);

	}
	
	/**
	 * Keeps only DISCUSS_STAR rows created on the device's current local date, so a row from
	 * yesterday is deleted the next time this screen opens.
	 */
	private void deleteOldStars() {
		String sql = "DELETE FROM DISCUSS_STAR WHERE date(CREATETIME) <> date('now','localtime');";
		database.execSql(sql);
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

	@SuppressLint("InflateParams")
	public void loadClicksInfo(){

		// Binds every view and listener; it must run before anything touches listView, footerView
		// or pullRefreshView.
		rootLayout = (ResizeLayout) findViewById(R.id.root_layout);
		rootLayout.setOnResizeListener(new ResizeListener());

		submitButton =(Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.discuss_topic) + bookName);
		
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new ItemClickListener());
		
		// The footer is the end-of-list marker: it is added as non-selectable and hidden here,
		// then shown once a short or empty page arrives.
		footerView = LayoutInflater.from(this).inflate(R.layout.list_footer_view_discuss, null);
		listView.addFooterView(footerView, null, false);
		
        footerView.setVisibility(View.GONE);
        footerAdded = true;
        pullRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		pullRefreshView.setLastUpdated(new Date().toLocaleString());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends resultCount to the caller before finishing, the same as the back button in
        // onClick. The method returns true for every key code, not only back.
        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	    		Intent intent = new Intent();
				intent.putExtra("content", resultCount);
				setResult(RESULT_OK,intent);
	        	finish();
	            break;
	        default:
	            break;
		}
		return true;
    }

	public void loadLocalStars(String bookId) {
		if (!CommonUtils.isEmpty(bookId)) {
			String sql = "select * from DISCUSS_STAR where bigbookid = ? and UID = ?";
			Cursor cursor = database.rawQuery(sql,
					new String[] { bookId, String.valueOf(AppConstants.currentUser.uid) });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			cursor.close();
		}

	}

	/**
	 * Without a logged-in uid, the login screen opens with request code 20, unless the top
	 * activity name matches ".LoginDialogActivity". Otherwise the publish screen opens with
	 * request code 21. Its new post is picked up in onActivityResult when that screen finishes
	 * with result code 21.
	 */
	public void onSubmitClick(){
		String activityname = getTopActivityName(this);
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid) && !CommonUtils.matches(activityname, ".LoginDialogActivity")) {
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, 20);
			Toast.makeText(this, getString(R.string.login_posted), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, PublishtopicActivity.class);
			intent.putExtra("bigbookid", bigBookId);
			startActivityForResult(intent, 21);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
	    		Intent intent = new Intent();
				intent.putExtra("content", resultCount);
				setResult(RESULT_OK,intent);
	        	finish();
	            break;
			case R.id.btn_submit:
				onSubmitClick();
				break;
			case R.id.discuss_input:
				com.umeng.a.f.b(this, "discuss", getString(R.string.discuss_umeng_input));
				break;
			default:
				break;
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void submitDiscuss(DiscussStarBean discuss) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject mJSONObject = new JSONObject();
			try {
				mJSONObject.put("userid", discuss.uid);
				mJSONObject.put("type", "0");
				mJSONObject.put("bigbookid", discuss.bigbookid);
				mJSONObject.put("gradescore", discuss.gradescore);
				mJSONObject.put("content", discuss.content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestType = TYPE_POST_DISCUSS;
			try {
				String url = "http://comic-api.example/comic/adddiscuss";
				postJsonBody(url,URLEncoder.encode(mJSONObject.toString(),"utf-8"),true,-1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			newDiscuss.profileimageurl=AppConstants.currentUser.profileimageurl;
			newDiscuss.content=discuss.content;
			newDiscuss.screenname=AppConstants.currentUser.screenname;
			newDiscuss.replycount = "0";
			newDiscuss.gradescore = discuss.gradescore + "";
			newDiscuss.userid = AppConstants.currentUser.uid;
			SimpleDateFormat simpleDateFormat ;
			simpleDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String createTime = simpleDateFormat.format(new   Date(System.currentTimeMillis()));
			newDiscuss.createtime = createTime;

		} else {
			showCenterToast(getString(R.string.detail_net_error), 2);
		}
	}

	/**
	 * Sends bigbookid, pagesize 20 and the current pageNo. Without a network it shows a toast and
	 * undoes the pending pull through cancelListRefresh, so no spinner is left running.
	 */
	private void loadDiscussList(String bookId) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			putExtraParam("bigbookid", bookId);
			putExtraParam("pagesize", 20 + "");
			putExtraParam("pageno", pageNo + "");// 第x页
			requestType = TYPE_LOAD_LIST;
			String url = "http://comic-api.example/comic/getdiscusslist";
			requestPost(url, true,-1);
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			cancelListRefresh();
		}
	}

	/**
	 * Ends the pull that started the request. For a footer pull it also steps pageNo back: after a
	 * pull from page 2 to 3 fails, pageNo returns to 2, so the next pull asks for page 3 again. An
	 * initial load (mode 1) needs nothing undone.
	 */
	private void cancelListRefresh() {
		if (refreshMode == 2) {
			pullRefreshView.onHeaderRefreshComplete();
		} else if (refreshMode == 3) {
			pullRefreshView.onFooterRefreshComplete();
			pageNo = pageNo - 1;
		}
	}

	@Override
	protected void onStatUploaded(String result,int type) {
		super.onStatUploaded(result, type);
		// A null result means no response body, so any pending list pull is rolled back here.
		if (result == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			if (requestType == TYPE_LOAD_LIST) {
				cancelListRefresh();
			}
			return;
		}
		// Only a "200" code is treated as success. A successful answer to a request other than the
		// list load is not handled in this method.
		if ("200".equals(CommonUtils.getJsonValue(result, "code"))) {
			if (requestType == TYPE_LOAD_LIST){
						String info = CommonUtils.getJsonValue(result, "info");
						// An empty info value, or one of at most two characters such as "[]",
						// means there are no more posts. The footer is shown and finish is set,
						// but pageNo is not stepped back.
						if (CommonUtils.isEmpty(info)||info.length()<=2) {
							if (!footerAdded) {
								footerAdded = true;
								listView.addFooterView(footerView, null, false);
							}
							footerView.setVisibility(View.VISIBLE);
							pullRefreshView.finish = true;
							if (refreshMode == 2) {
								pullRefreshView.onHeaderRefreshComplete();
							} else if (refreshMode == 3) {
								pullRefreshView.onFooterRefreshComplete();
							}
						} else {
							List<MyDiscussDetialBean> items = new ArrayList<MyDiscussDetialBean>();
							Type listType = new DiscussDetailListToken(
									DiscussActivity.this).getType();
							// Gson parses the info array using the element type from
							// DiscussDetailListToken.
							items =  new Gson().fromJson(info, listType);
							if (items != null && !items.isEmpty()) {
								// A header pull reloads page 1, so the old items are cleared first
								// and the page replaces the list; a footer pull appends after the
								// existing items.
								if (refreshMode == 2) {
									adapter.clear();
									pullRefreshView.onHeaderRefreshComplete();
								} else if (refreshMode == 3) {
									pullRefreshView.onFooterRefreshComplete();
								}
								adapter.addItems(items);
								adapter.notifyDataSetChanged();
							} else {
								if (refreshMode == 2) {
									pullRefreshView.onHeaderRefreshComplete();
								} else if (refreshMode == 3) {
									pullRefreshView.onFooterRefreshComplete();
								}
							}
							// A page shorter than 20 is the last one: for example, 13 items show
							// the footer and set finish. A full page of 20 removes the footer and
							// clears finish so another footer pull can load the next page.
							if (items == null || items.size()==0||items.size() < 20) {
								if (!footerAdded) {
									footerAdded = true;
									listView.addFooterView(footerView, null, false);
								}
								footerView.setVisibility(View.VISIBLE);
								pullRefreshView.finish = true;
							} else {
								footerView.setVisibility(View.GONE);
								if (footerAdded) {
									footerAdded = false;
									listView.removeFooterView(footerView);
								}
								pullRefreshView.finish = false;
							}
						}
			}
		} else {
			// Any code other than "200" shows a failure toast; a list request is also rolled back
			// so its spinner stops and pageNo stays in step.
			showCenterToast(getString(R.string.discuss_fail), 2);
			if (requestType == TYPE_LOAD_LIST) {
				cancelListRefresh();
			}
		}
	}

	 /**
	  * Holds the posts in display order; index 0 is the top of the list, where new and newly
	  * replied posts are put.
	  */
	 class DiscussAdapter extends BaseAdapter {
		 private List<MyDiscussDetialBean> items=new ArrayList<MyDiscussDetialBean>();

         public void clear() {
                 items.clear();
         }
         public void removeItem(int position) {
        	 items.remove(position);
         }

         public void addItemToTop(MyDiscussDetialBean item) {
        	 items.add(0,item);
         }

         public void addItems(List<MyDiscussDetialBean> data) {
        	 items.addAll(data);
         }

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
                 // The id is just the position, so ids change whenever items are inserted or
                 // removed.
                 return position;
         }

         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
        	 final MyDiscussDetialBean item = items.get(position);
        	 ViewHolder holder = null;

        	 // A new row is inflated only when there is no recycled view; its child views are
        	 // cached in a ViewHolder tag so recycled rows skip findViewById.
        	 if (convertView == null) {
                 holder = new ViewHolder();
                 convertView = View.inflate(DiscussActivity.this, R.layout.discuss_listview_item, null);
                 holder.icon = (CircleImageView) convertView
                                 .findViewById(R.id.item_icon);
                 holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                 holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
                 holder.backCountView = (TextView) convertView.findViewById(R.id.item_back);
                 holder.contentView = (TextView) convertView.findViewById(R.id.item_content);
                 holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
                 convertView.setTag(holder);
			} else {
                 holder = (ViewHolder) convertView.getTag();
			}
        	 
        	 holder.nameView.setText(CommonUtils.formatName(item.screenname));
        	 if (!CommonUtils.isEmpty(item.createtime)) {
        		 holder.timeView.setText(CommonUtils.formatTime(item.createtime));
			 }
        	 holder.backCountView.setText(item.replycount);
        	 // The row's text comes from the post's title field, not from content.
        	 holder.contentView.setText(item.title);
        	 // An empty gradescore shows no stars. Other non-numeric text throws.
        	 holder.ratingBar.setRating(CommonUtils.isEmpty(item.gradescore) ? 0.0F : Float.parseFloat(item.gradescore));
        	 imageLoader.displayImage(item.profileimageurl, holder.icon,imageOptions,null);

        	 return convertView;
         }

         class ViewHolder {
                 public CircleImageView icon;
                 public TextView nameView;
                 public TextView timeView;
                 public TextView backCountView;
                 public TextView contentView;
                 public RatingBar ratingBar;
         }
	 }


	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// Remembered so that the reply result from the detail screen (request 1012) can find
			// this item again.
			clickedPosition = index;
			Intent intent = new Intent(DiscussActivity.this,DiscussItemActivity.class);
			intent.putExtra("id", ((MyDiscussDetialBean) adapter.getItem(index)).id);
			intent.putExtra("bookname", bookName);
			startActivityForResult(intent, 1012);
		}

	}

    private ResizeLayout rootLayout;

    public class ResizeListener implements ResizeLayout.OnResizeListener{
        @Override
        public void OnResize(int w, int h, int oldw, int oldh) {
            // 2: layout shrank (keyboard shown), 1: otherwise
            int change = h < oldh ? 2 : 1;
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = change;
        }
    }

	@SuppressLint("HandlerLeak") 
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 1:
					if (message.arg1 == 1 || !CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
						super.handleMessage(message);
					}
					break;

				default:
					super.handleMessage(message);
					break;
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Moves to the next page before requesting it; cancelListRefresh steps back if the load
		// fails.
		refreshMode = 3;
		pageNo = pageNo + 1;
		loadDiscussList(bigBookId);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Starts again from page 1 and clears finish, which the response handler sets once a short
		// or empty page arrives.
		refreshMode = 2;
		pageNo = 1;
		pullRefreshView.finish = false;
		loadDiscussList(bigBookId);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus()
				.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the login screen (request 20) reloads the stored stars for this book.
		if (requestCode == 20) {
			loadLocalStars(bigBookId);
		}
		// Result code 21 comes from the publish screen. The new post is built from its extras and
		// placed at the top without reloading the list.
		if (resultCode == 21) {
			loadLocalStars(bigBookId);
			newDiscuss = new MyDiscussDetialBean();
			newDiscuss.profileimageurl=data.getStringExtra("profileimageurl");
			newDiscuss.content=data.getStringExtra("content");
			newDiscuss.title=data.getStringExtra("title");
			newDiscuss.screenname=data.getStringExtra("screenname");
			newDiscuss.replycount = data.getStringExtra("replycount");
			newDiscuss.gradescore = data.getStringExtra("gradescore");
			newDiscuss.userid = data.getStringExtra("userid");
			newDiscuss.createtime = data.getStringExtra("createtime");
			System.out.println(newDiscuss.createtime);
			newDiscuss.id = data.getStringExtra("id");
			adapter.addItemToTop(newDiscuss);
			adapter.notifyDataSetChanged();
		}
		if (resultCode == RESULT_CANCELED) {
			System.out.println("结果取消");
		}
		// The detail screen returns RESULT_OK with "isDiscuss" and "count". When replies were
		// added, the count is added to the stored replycount; for example, "4" plus 2 gives "6".
		// Integer.parseInt throws if replycount is not numeric.
		if (resultCode == RESULT_OK) {
			boolean breplyJson = data.getBooleanExtra("isDiscuss", false);
			int replyCount = data.getIntExtra("count", 0);
			if (breplyJson && clickedPosition != -1 && adapter != null) {
				MyDiscussDetialBean item = (MyDiscussDetialBean) adapter.getItem(clickedPosition);
				if (replyCount != 0) {
					item.replycount = (replyCount + Integer.parseInt(item.replycount))+"";
				}
				// The item is removed and then put back at index 0, so the post that was just
				// answered moves to the top. clickedPosition is cleared so a later result cannot
				// move it again.
				adapter.removeItem(clickedPosition);
				adapter.addItemToTop(item);
				clickedPosition = -1;
				adapter.notifyDataSetChanged();
			}
		}

    }
	
	private void hideKeyboardFromWindow(IBinder windowToken) {
	    if (windowToken != null) {
	    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}

}
