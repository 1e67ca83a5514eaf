/*
 * Shows a paged three-column grid of videos for either a special or a subject, chosen by the
 * "flag", "id" and "name" intent extras. onCreate reads the extras, builds the views and requests
 * the first page. Each reply arrives in onStatUploaded, which appends to the shared details list
 * and refreshes the adapter. When the grid comes to rest on its last cell and the last page was
 * full, onScrollStateChanged raises pageNo and requests the next page, so pageNo, noMoreData and
 * details link the request and reply paths.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.VedioHomeListBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimationSectionDetailActivity extends BaseActivity implements OnScrollListener{

	/**
	 * Holds every page received so far. The adapter is given this same list reference, so adding
	 * pages here and notifying is what grows the grid.
	 */
	ArrayList<VedioHomeListBean.VedioListBean> details = new ArrayList<VedioHomeListBean.VedioListBean>();
	/**
	 * Overwritten from the "flag" extra in loadClicksInfo, so it may end up null. It is compared
	 * with specialType ("1") and subjectType ("2") to decide which id is read and sent.
	 */
	private String requestType = "1";
	private int pageNo = 1;
	/**
	 * Sent as pagesize. A reply with fewer items than this is taken as the last page.
	 */
	private int pageSize = 30;
	/**
	 * Set once a short page arrives and never cleared, so paging stops for the rest of this
	 * screen.
	 */
	private boolean noMoreData = false;
	private String specialId;
	private String subjectId;
	private String specialType = "1";
	private String subjectType = "2";
	/**
	 * The last visible position and the last cell's on-screen Y, both recorded at an earlier idle
	 * at the bottom. A second idle with both values unchanged is what triggers the next page.
	 */
	private int lastScrollPosition = 0;
	private int lastScrollY = 0;
	
	private GridView gridView;
	private AnimationDetailAdapter adapter;
	private DisplayImageOptions imageOptions;
	private String itemName;
	private TextView titleView;
	private ViewGroup notConnectLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animation_section);
		imageOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.loading_land);
		// Must run before initViews, which sets the title from itemName and sends the ids read
		// here in the first request.
		loadClicksInfo();
		initViews();
	}
	private void loadClicksInfo() {
		Intent intent = getIntent();
		requestType = intent.getStringExtra("flag");
		// Without a flag nothing else is read, so the title and both ids stay null.
		if(!TextUtils.isEmpty(requestType)){
			itemName = intent.getStringExtra("name");
			// A flag of "1" stores the id as specialId and "2" as subjectId. Any other flag stores
			// no id.
			if(TextUtils.equals(requestType, specialType)){
				specialId = intent.getStringExtra("id");
			}else if(TextUtils.equals(requestType, subjectType)){
				subjectId = intent.getStringExtra("id");
			}
			itemName = intent.getStringExtra("name");
		}
	}
	
	private void initViews() {
		titleView = (TextView)findViewById(R.id.result_title);
		titleView.setText(itemName);
		notConnectLayout = (ViewGroup)findViewById(R.id.notConnect);
		((Button)findViewById(R.id.repeat)).setOnClickListener(new AnimationSectionRefreshListener(this));
		TextView checkNetwork = (TextView)findViewById(R.id.checkConnected);
		SpannableStringBuilder style=new SpannableStringBuilder(getString(R.string.check_connected)); 
		// Colours the characters at indices 5 to 8 (end index 9 is exclusive) of check_connected.
		// The string must be at least 9 characters long or setSpan throws.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4076D0)),5,9,Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		checkNetwork.setText(style); 
		checkNetwork.setOnClickListener(new AnimationShareListener(this));
		
		gridView = (GridView)findViewById(R.id.gridview);
		// A transparent selector removes the default highlight drawn on a pressed cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnScrollListener(this);
		adapter = new AnimationDetailAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AnimationItemClickListener(this));
		loadVideoList();
	}
	
	/**
	 * Does nothing while offline. Otherwise it sends type, pageno, pagesize and only the id
	 * matching requestType as one JSON body, and the reply comes back through onStatUploaded.
	 */
	final void loadVideoList() {
		if(CommonUtils.isNetworkAvailable(this)){
			extraParams.clear();
			JSONObject json = new JSONObject();
			try {
				json.put("type", requestType);
				json.put("pageno", pageNo);
				json.put("pagesize", pageSize);
				if(TextUtils.equals(requestType, specialType)){
					json.put("specialid", specialId);
				}else if(TextUtils.equals(requestType, subjectType)){
					json.put("subjectid", subjectId);
				}
				requestEncryptedPost("http://api.example/comic_v2/vediofilterlist", json.toString(), false, -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Any reply hides the not-connected layout. A null result or a code other than "200" shows a
	 * toast. An empty or missing info adds nothing and leaves noMoreData unchanged.
	 */
	@Override
	protected void onStatUploaded(String result, int resultCode) {
		super.onStatUploaded(result, resultCode);
		if(notConnectLayout != null){
			notConnectLayout.setVisibility(View.GONE);
		}
		if(result==null){
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		}else {
			String code = CommonUtils.getJsonValue(result, "code");
			if ("200".equals(code)) {
				final String info = CommonUtils.getJsonValue(result, "info");
				if (!TextUtils.isEmpty(info)){
					List<VedioHomeListBean.VedioListBean> infoList = (List<VedioHomeListBean.VedioListBean>)JsonUtils.fromJson(
							info, new AnimationDetailTypeToken(this).getType());
					if (null != infoList && !infoList.isEmpty()) {
						// With pageSize 30, a reply of 12 items sets noMoreData, so no further
						// page is requested. A reply of exactly 30 keeps paging on.
						if(infoList.size()<pageSize){
							noMoreData = true;
						}
						details.addAll(infoList);
						// Passes the same details reference each time, so the adapter always sees
						// the full accumulated list.
						adapter.setItems(details);
						adapter.notifyDataSetChanged();
					}
				} 
			} else {
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			}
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
	public void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	/**
	 * Binds the details list into grid cells. getItem returns null, so item data is reached by
	 * position, and each id equals its position.
	 */
	class AnimationDetailAdapter extends BaseAdapter{
		private ArrayList<VedioHomeListBean.VedioListBean> items =  new ArrayList<VedioHomeListBean.VedioListBean>();
		
		public void setItems(ArrayList<VedioHomeListBean.VedioListBean> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AnimationDetailHolder holder;
			// The item is read before the view is reused, so a position past the list's end throws
			// here.
			VedioHomeListBean.VedioListBean item = items.get(position);
			if(convertView == null){
				holder = new AnimationDetailHolder();
				convertView = View.inflate(AnimationSectionDetailActivity.this, 
						R.layout.item_animation_section_detail, null);
				holder.coverView = (RoundedImageView)convertView.findViewById(R.id.iv_cover);
				holder.scheduleView = (TextView)convertView.findViewById(R.id.tv_schedule);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
				LayoutParams layoutParams = holder.coverView.getLayoutParams();
				// The three columns share the screen width less 48dp, and the height keeps a
				// 210:268 ratio. Example: screenWidth 1080 at density 3 gives 48dp = 144px, so
				// width = (1080 - 144) / 3 = 312 and height = (int)(312 * 268 / 210) = 398. The
				// size is set only on first inflation; recycled cells keep it.
				layoutParams.width = (screenWidth - DensityUtils.dpToPx(AnimationSectionDetailActivity.this, 48.0F)) / 3;
				layoutParams.height = (int)(layoutParams.width * 268d / 210d);
				holder.coverView.setLayoutParams(layoutParams);
				convertView.setTag(holder);
			}else{
				holder = (AnimationDetailHolder)convertView.getTag();
			}
			imageLoader.displayImage(item.coverurl, holder.coverView, imageOptions, null);
			// A progresstype of "1" shows the latest updated episode and "0" shows the total
			// episode count. Any other value, or an empty one, leaves scheduleView untouched.
			if(!TextUtils.isEmpty(item.progresstype)){
				if(TextUtils.equals("1", item.progresstype)){//连载中
					holder.scheduleView.setText("更新至"+item.updateepisode+"话");
				}else{
					if(TextUtils.equals("0", item.progresstype)){//已完结
						holder.scheduleView.setText("全"+item.updateepisode+"话");
					}
				}
				
			}
			holder.nameView.setText(item.name);
			return convertView;
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			if(view.getLastVisiblePosition() == view.getCount() - 1 && !noMoreData){
				// The last child is the last cell here, because the last visible position equals
				// count - 1.
				View lastcell = view.getChildAt(view.getChildCount()-1);
				int[] location = new int[2];
				lastcell.getLocationOnScreen(location);
				int currentY = location[1];
                if(view.getLastVisiblePosition() != lastScrollPosition && lastScrollY != currentY){
                	lastScrollPosition = view.getLastVisiblePosition();
                	lastScrollY = currentY;
                	return;
                }
                if(view.getLastVisiblePosition() == lastScrollPosition && lastScrollY == currentY){
                	if(CommonUtils.isNetworkAvailable(this)){
                		pageNo += 1;
                		loadVideoList();
                	}
                }
			}
			// Any idle that did not just record values clears them, so the two-step check starts
			// over.
			lastScrollPosition = 0;
			lastScrollY = 0;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	/**
	 * Caches a cell's child views in its tag so recycled cells skip findViewById.
	 */
	class AnimationDetailHolder{
		public TextView nameView;
		public TextView scheduleView;
		public RoundedImageView coverView;
	}
	
}
