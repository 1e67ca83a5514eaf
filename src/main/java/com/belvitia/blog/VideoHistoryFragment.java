/*
 * Shows the videos the user has watched, read from the local VIDEO_HISTORY and VIDEO_INFO tables,
 * and swaps in a recommendation grid when that list is empty. loadHistory fills videos, and
 * refreshList either hands them to the adapter or calls loadRecommendations, which sends request
 * 15. handleResponse routes that reply to parseRecommendations, which builds the empty view and
 * its grid, while handleError shows the network-failure view. A "videohistory" string on the
 * EventBus, posted when an episode is played, reloads the list. A long press opens a delete dialog
 * whose DeleteVideoClickListener reaches back into database, adapter and dialog10.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.activity.AnimeDetailActivity;
import com.belvitia.activity.MineVideosActivity;
import com.belvitia.activity.R;
import com.belvitia.adapter.VideoCategoryAdapter;
import com.belvitia.adapter.VideoCollectionAdapter;
import com.belvitia.bean.VideoCategoryBean;
import com.belvitia.bean.VideoInfoBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CommonDialog;
import com.belvitia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动漫历史
 * 
 */
public class VideoHistoryFragment extends BaseFragment implements View.OnClickListener ,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
    /**
     * Opened in onCreate; package-private, so DeleteVideoClickListener in this package deletes
     * rows through it.
     */
    DatabaseHelper database;
	private ViewGroup contentView;//根View
	private ListView listView;
	/**
	 * Inflated lazily by showEmptyView and then reused. It holds the empty-state image and the
	 * recommendation grid, and it is removed from and re-added to contentView rather than rebuilt.
	 */
	private View emptyView;
	private ImageView emptyImage;
	private DisplayImageOptions listOptions;
	private DisplayImageOptions emptyOptions;
	private MyGridView gridView;
	private VideoCategoryAdapter gridAdapter;
	/**
	 * Cleared and refilled on each loadHistory, then handed by reference to the adapter in
	 * refreshList.
	 */
	private List<VideoInfoBean> videos = new ArrayList<VideoInfoBean>(5);
	/**
	 * Package-private so DeleteVideoClickListener can read the long-pressed item and remove it.
	 */
	VideoCollectionAdapter adapter;
	
	/** 删除对话框 */
	CommonDialog dialog10 ; 

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The helper must be open before initView calls loadHistory, which happens later in
		 // onActivityCreated.
		 database = DatabaseHelper.getInstance(getActivity() );
		 database.open();
		listOptions=new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true,ImageScaleType.EXACTLY,Bitmap.Config.RGB_565);
		emptyOptions=new ImageOptionsFactory().buildCachedExactOptions(R.drawable.history_empty_bg, true,false);
		// The guard keeps this fragment from being registered with the bus twice; onDestroy
		// unregisters it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_history, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView because initView relies on
		// getView(), which is set only after onCreateView returns.
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView(){
		contentView=(ViewGroup)getView().findViewById(R.id.rootView);
		listView = (ListView)getView().findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setDivider(null);
	    // listOptions was built in onCreate, which runs before this point, so the adapter receives
	    // ready options.
	    adapter = new VideoCollectionAdapter(listOptions,imageLoader,getActivity());
		listView.setAdapter(adapter);
		loadHistory();
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(String event) {
		// Only the exact string "videohistory" triggers a reload; any other String event is
		// ignored. The MainThread method name makes EventBus deliver on the UI thread, which the
		// view changes in refreshList need.
		if(TextUtils.equals("videohistory", event)){
			loadHistory();
		}
	}
	
	private void loadHistory(){
		Cursor c = null;
		try {
			videos.clear();
			// The implicit inner join keeps only videos that have both a history row and an info
			// row, so a history entry without a VIDEO_INFO row is not listed.
			c = database.rawQuery(
					"SELECT VIDEO_INFO.VID, VIDEO_INFO.NAME, "
							+ "VIDEO_INFO.COVERURL, VIDEO_INFO.UPDATEINFO, "
							+ "VIDEO_HISTORY.PARTID "
							+ "FROM VIDEO_INFO, VIDEO_HISTORY WHERE VIDEO_INFO.VID = "
							+ "VIDEO_HISTORY.VID", null);
			while (c.moveToNext()){
				VideoInfoBean videoInfoBean = new VideoInfoBean();
				videoInfoBean.id = c.getString(c.getColumnIndex("VID"));
				videoInfoBean.name = c.getString(c.getColumnIndex("NAME"));
				videoInfoBean.coverurl = c.getString(c.getColumnIndex("COVERURL"));
				videoInfoBean.updateinfo = c.getString(c.getColumnIndex("UPDATEINFO"));
				videoInfoBean.readpart = c.getString(c.getColumnIndex("PARTID"));
				videos.add(videoInfoBean);
			}
		} catch (Exception e) {
			// A failed query is logged and the rows read so far are kept, so refreshList still
			// runs on a partial or empty list.
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		refreshList();
	}
	
	private void refreshList(){
		// Both overlay views are detached before deciding what to show, so a stale empty or
		// failure view does not cover the list.
		contentView.removeView(emptyView);
		contentView.removeView(failView);
		// When rows exist the adapter shows them; when there are none, recommendations are loaded
		// instead of leaving a blank list.
		if(!videos.isEmpty()){
			adapter.setList(videos);
			adapter.notifyDataSetChanged();
		}else{
			loadRecommendations();
		}
	}
	/**
	 * 加载推荐列表
	 */
	final void loadRecommendations(){
			fetchRecommendations();
	}

	private void fetchRecommendations(){
		// If the grid already holds recommendations from an earlier fetch, the empty view is
		// simply re-attached and no request is sent.
		if(gridAdapter!=null&&gridAdapter.getCount()>0){
			contentView.addView(emptyView);
			return;
		}
		JSONObject json = new JSONObject();
		// When offline, the failure view is shown and no request is built.
		if(!CommonUtils.isNetworkAvailable(getActivity())){
		    showNetworkError();
		    return;
		}
		boolean needDialog=false;
		MineVideosActivity mineVideosActivity = (MineVideosActivity)getActivity();
		// The loading dialog is requested only while the host pager is on page 1. The cast to
		// MineVideosActivity means any other host type throws here.
		if(mineVideosActivity!=null&&mineVideosActivity.viewPager.getCurrentItem()==1){
			needDialog=true;
		}
		try {
			// Asks for page 0 with 9 items; type and specialid are sent as fixed values.
			json.put("type", 1);
			json.put("pageno", 0);
			json.put("pagesize", 9);
			json.put("specialid", 258);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request code 15 is the value handleResponse and handleError match on to route the reply
		// back to this screen.
		requestWithTokenAndBody( "http://comic-api.example/comic_v2/vediofilterlist", json.toString(), needDialog, 15);
	}
	private void showEmptyView(){
		// Built once. gridAdapter is created here, so it exists only after the first
		// recommendation response that carries items.
		if(emptyView==null){
			emptyView=View.inflate(getActivity(), R.layout.fragment_history_empty, null);
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(params);
			TextView notRead=(TextView)emptyView.findViewById(R.id.notRead);
			notRead.setText(getString(R.string.bookshelf_notread_video));
			emptyImage=(ImageView)emptyView.findViewById(R.id.iamgeView);
			emptyImage.setOnClickListener(this);
			imageLoader.displayImage("drawable://"+R.drawable.history_empty, emptyImage, emptyOptions,null);
			gridView=(MyGridView)emptyView.findViewById(R.id.gridView);
			gridAdapter=new VideoCategoryAdapter( getActivity(), imageLoader, listOptions);
			gridView.setAdapter(gridAdapter);
		}
		// The failure view is detached first so the empty view does not sit on top of a stale
		// error.
		if(failView!=null){
		    contentView.removeView(failView);
		}
		contentView.addView(emptyView);
	}
	
	private void showNetworkError(){
	    // After showQueryFail, failView is used only if it is non-null. Its repeat button retries
	    // through onClick and loadRecommendations, and checkConnected opens the network settings.
	    showQueryFail();
	    if(failView!=null){
            failView.findViewById(R.id.checkConnected).setOnClickListener(this);
            failView.findViewById(R.id.repeat).setOnClickListener(this);
            if(contentView!=null){
                if(emptyView!=null){
                    contentView.removeView(emptyView);
                }
                // Removing before adding stops the view from being added twice; a view with a
                // parent cannot be added again.
                contentView.removeView(failView);
                contentView.addView(failView);
            }
        }
	}
	
	@Override
	protected void handleError(Throwable error, String content, int requestId,String url) {
		super.handleError(error, content, requestId,url);
		// Only request 15, the recommendation fetch, gets the failure view; other ids get just the
		// base handling.
		switch (requestId) {
		case 15:
			showNetworkError();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void handleResponse(String res,int requestId) {
		super.handleResponse(res,requestId);
		switch(requestId){
		case 15:
			parseRecommendations(res);
			
			break;
		}
	}

	public void parseRecommendations(String res){
        // Only a body whose code field is "200" is decoded; otherwise its code_msg is shown as a
        // toast. A null or empty list in info leaves the screen unchanged.
        if(!TextUtils.isEmpty(res)){
           try {
        	   if(res != null && "200".equals(JsonUtils.getString(res, "code"))){
       				String result = JsonUtils.getString(res, "info");
       				List<VideoCategoryBean> tempList = JsonUtils.fromJson(result, new VideoCategoryTypeToken(this).getType());
       				if(tempList!=null&&!tempList.isEmpty()){
       					// showEmptyView must run before gridAdapter is used, because it creates
       					// gridAdapter on first use.
       					showEmptyView();
       					gridAdapter.setList(tempList);
       					gridAdapter.notifyDataSetChanged();
       				} 
        	   }else{
        		   ToastUtils.showShort(getActivity(), JsonUtils.getString(res, "code_msg"));
        	   }
			} catch (Exception e) {
				// Malformed JSON is logged and dropped, leaving whatever view is already shown.
				e.printStackTrace();
			}
		}
    }

	@Override
	public void onClick(View view) {
		// The failure view's two buttons are handled here. Taps on the empty-state image also
		// arrive here but match no case.
		switch(view.getId()){
		case R.id.repeat:
			loadRecommendations();
			break;
		case R.id.checkConnected :
		    NetworkSettingsUtils.openNetworkSettings(getActivity());
		    break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the bus keeps no reference to a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The adapter check ignores long presses from any other adapter. Returning true consumes
		// the press either way, so no item click follows it.
		if (adapter != null && parent.getAdapter() == adapter) {
			 // The dialog is kept in dialog10 because DeleteVideoClickListener cancels it. The row
			 // position is fixed now and reused when the user confirms.
			 dialog10 = new CommonDialog(
					getActivity(),
					String.format(
							getResources().getString(R.string.video_collection_delete),
							adapter.getItem(position).name),new DeleteVideoClickListener(this, position));
			dialog10.show();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail screen receives the row's video id under the "videoid" extra.
		if (adapter != null && parent.getAdapter() == adapter) {
			// 打开选中视频的详情页
			getActivity().startActivity(new Intent(getActivity(),AnimeDetailActivity.class).putExtra("videoid", adapter.getItem(position).id));
			com.umeng.a.f.b(getActivity(), "video_click",getString(R.string.video_history_click));
		}
	}
	
}
