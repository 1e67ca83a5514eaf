/*
 * Shows the current user's purchased books as a list that pages itself in as the user scrolls.
 * onCreate builds the cover image options and wires the list and adapter, then requests page zero.
 * Each response reaches onStatUploaded, which appends its rows to the adapter. onScroll keeps
 * lastVisiblePosition current. When the list comes to rest on its last row and noMoreData is still
 * false, onScrollStateChanged advances pageIndex and calls loadBooks again. A page shorter than
 * pageSize stops any further requests.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.BuyBooksBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONObject;

/**
 * 已购买
 * 
 *
 */
public class BuyBooksActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener
{
	private TextView titleView;
	private ListView listView;
	BuyBooksAdapter adapter;
	private DisplayImageOptions imageOptions;
	private final int pageStart = 0;
	/**
	 * Also the end-of-data threshold: any response with fewer rows than this sets noMoreData.
	 */
	private final int pageSize = 20;	//请求每页数据的数量

	/**
	 * Zero-based page sent as "pageindex"; it is incremented before each follow-up request.
	 */
	private int pageIndex = 0;			//请求数据的页码
	/**
	 * Written by onScroll on every scroll callback and compared against the adapter size in
	 * onScrollStateChanged.
	 */
	private int lastVisiblePosition = 0;//最后一条可见的item位置
	/**
	 * Once set it is never cleared, so paging stops for the rest of this activity's life.
	 */
	private boolean noMoreData = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_books);
		// The drawable is shown while a cover loads, and RGB_565 uses two bytes per pixel instead
		// of four for ARGB_8888.
		imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		
		loadClicksInfo();
		loadBooks();
	}
	
	private void loadClicksInfo(){
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.pay_books));
		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		// The adapter must exist before loadBooks runs, because onStatUploaded appends to it.
		listView.setAdapter(adapter = new BuyBooksAdapter());
		listView.setOnItemClickListener(new BuyBooksItemClickListener(this));
		listView.setOnScrollListener(this);
	}
	
	private void loadBooks(){
		// When offline no request is sent and nothing is shown to the user.
		if( CommonUtils.isNetworkAvailable(this) ){
			JSONObject object = new JSONObject();
			try {
				// A non-numeric uid makes parseInt throw; the catch below swallows it, so no
				// request goes out.
				object.put("userid", Integer.parseInt( AppConstants.currentUser.uid ));
				object.put("pagesize", pageSize);
				object.put("pageindex", pageIndex);
				// Task id 0 is the only request this activity makes, so onStatUploaded ignores the
				// flag.
				requestEncryptedPost("http://pay.comicshop.example/Order/GetPurchaseOrderBooks", object.toString(), true, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	}
	
	@Override
	protected void onStatUploaded( String json, int flag ) {
		super.onStatUploaded(json, flag);

		try {
			String stateCode = CommonUtils.getJsonValue(json, "code");
			// Only code "200" adds rows; other codes and parse failures leave the list as it was.
			if( "200".equals(stateCode) ){
				String info = CommonUtils.getJsonValue(json, "info");
				List<BuyBooksBean> list = JsonUtils.fromJson(info, new BuyBooksTypeToken(this).getType());
				if( list != null && !list.isEmpty() ){
					if( adapter != null ){
						adapter.addList(list);
					}
					// With pageSize 20, a page of 7 rows sets noMoreData. An empty page never
					// reaches this check, so noMoreData stays false and a later idle scroll asks
					// again.
					if( list.size() < pageSize ){
						noMoreData = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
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
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int size = adapter.getCount();
		// With 20 rows loaded and row 19 the last visible one, 19 equals size - 1, so page 1 is
		// requested.
		if( scrollState == SCROLL_STATE_IDLE && !noMoreData && size - 1 == lastVisiblePosition ){
			++pageIndex;
			loadBooks();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With the first visible item at 12 and 8 items visible, this gives 19. With no items
		// visible it gives -1.
		lastVisiblePosition = firstVisibleItem + visibleItemCount -1;
	}
	
	/**
	 * Reuses the history row layout. The readPart view shows the author and the updataPart view
	 * shows the last chapter name.
	 */
	class BuyBooksAdapter extends BaseListAdapter<BuyBooksBean>{
		@Override
		public int getContentView() {
			return R.layout.history_listview_item;
		}

		@Override
		public void initView(View view, int position, ViewGroup parent) {
			BuyBooksBean bean = getItem(position);
			TextView tvName = (TextView) getView(view, R.id.bookName);
			TextView tvUpdatePart = (TextView) getView(view, R.id.readPart);
			TextView tvBuyPart = (TextView) getView(view, R.id.updataPart);
			ImageView imgCover = (ImageView) getView(view, R.id.imageView);
			ImageView imgupdate = (ImageView) getView(view, R.id.delete);
			// The layout's delete icon is hidden on every row; this list gives it no handler.
			imgupdate.setVisibility(View.GONE);
			tvName.setText(bean.name);
			tvUpdatePart.setText(getString(R.string.detail_author) + bean.author);
			tvBuyPart.setText(getString(R.string.detial_updata) + bean.lastpartname);
			// imageLoader belongs to the enclosing activity, and the options built in onCreate
			// supply the placeholder.
			imageLoader.displayImage(bean.coverurl, imgCover, imageOptions, null);
			
		}
		
	}
	
	

}
