/*
 * Runs the circle channel page: a search box, a filter button and a grid of recommended banners
 * fetched once. onCreate sets the image options and sizes, and loadClicksInfo wires the views and
 * calls loadRecommend. loadRecommend posts task 26 unless banners are already held. A success goes
 * through onStatUploaded to parseAdList, which fills the grid. A failed request, or no network,
 * shows notConnectView, whose retry button has its own listener.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.BookShopBannerCircleAdapter;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子频道
 * 
 *
 */
public class CategoryCircleActivity extends BaseActivity {
	private ViewGroup notConnectView;
	private Button repeatButton;
	private TextView checkConnectedView;
	
	private EditText searchEdit;
	
	
	private DisplayImageOptions imageOptions;
	private MyGridView recommendGrid;
	private BookShopBannerCircleAdapter recommendAdapter;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private ImageView filterButton = null;

	ArrayList<BookShopBannerBean> bannerList = new ArrayList<BookShopBannerBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_circle);
		imageOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.loading_land);
		// The full screen width and height, kept in BaseActivity, are handed to the grid adapter.
		imageWidth = screenWidth;
		imageHeight = screenHeight;
		searchEdit = (EditText) findViewById(R.id.etSearch);

		searchEdit.setOnClickListener(new CategoryCircleSearchListener(this));
		// TYPE_NULL keeps the soft keyboard from opening, so a tap on the field only fires its
		// click listener.
		searchEdit.setInputType(InputType.TYPE_NULL);

		
		loadClicksInfo();
	}
	
	/**
	 * 构建图片url
	 * @param url
	 * @return
	 */
	public String buildImageUrl(String url) {
		// Puts the given name into the %s slot of a fixed jpg path; the name is not escaped.
		return String.format("http://203.0.113.10/picture/jx2/%s.jpg", url);
	}


	public void loadClicksInfo() {
		notConnectView = (ViewGroup) findViewById(R.id.notConnect);
		repeatButton = (Button) findViewById(R.id.repeat);
		repeatButton.setOnClickListener(new CategoryCircleRefreshListener(this));
		checkConnectedView = (TextView) findViewById(R.id.checkConnected);
		SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.check_connected));
		ForegroundColorSpan purpleSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_4076D0));
		// Colors characters 5 to 8 of the string (the end index 9 is exclusive). A string shorter
		// than 9 characters makes setSpan throw.
		builder.setSpan(purpleSpan, 5, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		checkConnectedView.setText(builder);
		checkConnectedView.setOnClickListener(new CategoryCircleShareListener(this));
		filterButton = (ImageView) findViewById(R.id.btn_filtrate);
		filterButton.setOnClickListener(new CategoryCircleFilterListener(this));
		recommendGrid = (MyGridView) findViewById(R.id.gv_recommend);
		recommendAdapter = new BookShopBannerCircleAdapter(this, imageOptions,
				imageLoader, imageHeight, imageWidth);
		recommendGrid.setAdapter(recommendAdapter);
		recommendGrid.setOnItemClickListener(new CategoryCircleItemClickListener(this));
		// Keeps the grid from taking focus away from the rest of the page.
		recommendGrid.setFocusable(false);
		loadRecommend();
	}

	/**
	 * 加载推荐数据
	 */
	final void loadRecommend() {
		// Fetches only while no banners are held, so later calls after a success do not duplicate
		// the grid.
		if (bannerList.size() == 0) {
			if (CommonUtils.isNetworkAvailable(this)) {
				// extraParams is shared state from BaseActivity; clearing it first keeps
				// parameters from earlier requests out of this one.
				extraParams.clear();
				extraParams.put("adgroupid", "115");
				extraParams.put("maxtargetmethod", "99");
				extraParams.put("platformtype", String.valueOf(getAppType()));
				requestPost("http://api.comicshop.example/comic/getproad", false, 26);
			}else{
				if (notConnectView != null) {
					notConnectView.setVisibility(View.VISIBLE);
				}
			}
		}		
	}

	@Override
	protected void onRequestFailed(Throwable error, String content, int taskId,String url) {
		super.onRequestFailed(error, content, taskId, url);
		
		// Only the banner request (task 26) shows the offline panel.
		if (taskId == 26 && notConnectView != null) {
			notConnectView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onStatUploaded(String json, int taskId) {
		super.onStatUploaded(json, taskId);
		// Any response, even an error, hides the offline panel before it is checked.
		if (notConnectView != null) {
			notConnectView.setVisibility(View.GONE);
		}
		// A null response and a non-200 code show the same toast and stop before parsing.
		if( json == null ){
			showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT);
			return;
		}
		String stateCode = CommonUtils.getJsonValue(json, "code");
		if( !"200".equals(stateCode) ){
			showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT);
			return;
		}

		switch (taskId) {
		case 26: // 加载推荐
			parseAdList(json);
			break;
		}
	}

	/**
	 * 解析轮播图数据
	 * @param json
	 */
	private void parseAdList(String json) {
		try {
			String info = CommonUtils.getJsonValue(json, "info");
			// An info of two characters or fewer, such as an empty object or array, is skipped.
			if (!TextUtils.isEmpty(info) && info.length() > 2) {
				// The banner array is nested in info under "adlistjson".
				List<BookShopBannerBean> list = JsonUtils.fromJson(CommonUtils.getJsonValue( info, "adlistjson" ), new CategoryCircleBannerTypeToken(this).getType());
				if (list != null && !list.isEmpty()) {
					// The new items are appended and the whole accumulated list is handed to the
					// adapter.
					bannerList.addAll(list);
					recommendAdapter.setItems(bannerList);
					recommendAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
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
		
		// Reports every key as unhandled and does not call super.
		return false;
	}
	
}
