/*
 * Shows one video's detail screen, keeps its collection and watch history in a local database, and
 * starts playback. onCreate binds the views, then asks for the video info. The answer comes back
 * through onStatUploaded, keyed by request flag. It fills the header and then builds the episode
 * UI. A video with 25 or fewer episodes gets one grid filled from an episode-list request. Longer
 * videos get a paged set of fragments with a tab strip of 25-episode ranges, and the tabs and
 * pages stay in step through selectedTab. level decides in-app or browser playback, and onResume
 * reloads collection state and the last watched part from the tables.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.VideoEpisodeBean;
import com.belvitia.bean.VideoInfoBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.blog.VideoPartFragment;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.CountFormatUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.InnerViewPager;
import com.belvitia.widget.ObservableScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and scroll listener; every network reply is routed through onStatUploaded
 * by the integer flag passed to requestEncryptedPost.
 */
public class AnimeDetailActivity extends BaseActivity implements View.OnClickListener,
		ObservableScrollView.ScrollViewListener {

	private TextView updateText;
	private TextView playCountText;
	private TextView briefText;
	private Button unfoldButton;

	private RelativeLayout comicLayout;
	private TextView comicUpdateText;
	private ObservableScrollView scrollView;
	InnerViewPager partViewPager;
	private LinearLayout viewPagerLayout;
	private GridView episodeGrid;
	LinearLayout tabContainer;
	private HorizontalScrollView tabScroll;
	/**
	 * Singleton helper opened in onCreate; every collection, history and info read or write on
	 * this screen goes through it.
	 */
	private DatabaseHelper dbManager2;


	/**
	 * Read from the "videoid" extra; when it is empty each request method shows the network-error
	 * toast and sends nothing.
	 */
	public String videoId;
	public VideoInfoBean videoInfo;
	private ImageView collectButton;
	private Button backButton;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageView coverImage;
	private TextView nameText;
	private TextView firstTypeText;
	private TextView secondTypeText;
	private TextView thirdTypeText;
	/**
	 * True while the brief is in its collapsed form; unfoldText flips it on each tap of the text
	 * or its arrow.
	 */
	private boolean isSpread= true;
	/**
	 * Scroll offset in pixels (62dp) at which the title bar switches between transparent and
	 * opaque.
	 */
	private int videoListToTop = 0;
	/**
	 * Width in pixels (65dp) of each range tab built by initTabs.
	 */
	private int cellWidth = 0;
	public DisplayImageOptions imageOptions;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Range labels such as "1-25"; its size sets how many tabs and fragments are built, so
	 * setEpisodeGrid must fill it first.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	private EpisodeGridAdapter episodeAdapter;
	/**
	 * Index of the selected tab; initTabs pre-selects it and selectedTab updates it.
	 */
	private int currentItem = 0;
	private boolean isCollected = false;
	/**
	 * Copied from the video info; a numeric value below 50 plays in AnimeViewActivity, anything
	 * else opens the h5 URL in a browser.
	 */
	private String level = "";
	/**
	 * "0" means no watch history; otherwise it is the PARTID last stored in VIDEO_HISTORY for this
	 * video.
	 */
	private String videoHistoryPartId = "0";
	
	private RelativeLayout playLayout;
	private TextView playText;
	@Override
	public void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);

		setContentView(R.layout.anime_detail);
		dbManager2 = DatabaseHelper.getInstance(AnimeDetailActivity.this);
		dbManager2.open();
		imageOptions = new DisplayImageOptions.Builder()
		  .showImageOnLoading(R.drawable.loading_bookrack)
		  .showImageOnFail(R.drawable.loading_bookrack)
		  .cacheOnDisc(true)
		  .imageScaleType(ImageScaleType.EXACTLY)
		  .bitmapConfig(Bitmap.Config.RGB_565)
		  .build();
		cellWidth =  DensityUtils.dpToPx(AnimeDetailActivity.this, 65.0F);
		videoListToTop = DensityUtils.dpToPx(AnimeDetailActivity.this, 62.0F);

		// The views must be bound before the info request, because its reply writes straight into
		// them.
		videoId = getIntent().getStringExtra("videoid");
		loadClicksInfo();
		requestVideoInfo();

	}

	/**
	 * Tracks whether the scroll is above videoListToTop; it picks the title-bar style and which
	 * uncollected heart is drawn.
	 */
	private boolean isToTop = true;


	/**
	 * Binds every view and wires the listeners. It also attaches an empty grid adapter, so later
	 * episode replies only append to it.
	 */
	private void loadClicksInfo(){
		collectButton = (ImageView)findViewById(R.id.collet_btn);
		collectButton.setOnClickListener(this);
		backButton = (Button)findViewById(R.id.back_detail);
		backButton.setOnClickListener(this);
		titleBar = (RelativeLayout)findViewById(R.id.title);
		titleText = (TextView)findViewById(R.id.title_text);
		coverImage = (ImageView)findViewById(R.id.cover);
		nameText = (TextView)findViewById(R.id.name);
		firstTypeText = (TextView)findViewById(R.id.type1);
		secondTypeText = (TextView)findViewById(R.id.type2);
		thirdTypeText = (TextView)findViewById(R.id.type3);
		updateText = (TextView)findViewById(R.id.update_text);
		playCountText = (TextView)findViewById(R.id.play_count);
		briefText = (TextView)findViewById(R.id.briefup);
		unfoldButton = (Button)findViewById(R.id.unfoldbtn);
		unfoldButton.setOnClickListener(this);
		comicLayout = (RelativeLayout)findViewById(R.id.comic_layout);
		comicUpdateText = (TextView)findViewById(R.id.comic_update);
		playLayout = (RelativeLayout)findViewById(R.id.play_layout);
		playText = (TextView)findViewById(R.id.play_text);
		playLayout.setOnClickListener(this);
		scrollView = (ObservableScrollView)findViewById(R.id.mScrollView);
		scrollView.setScrollViewListener(this);
		episodeGrid = (GridView)findViewById(R.id.mGridView);
		episodeAdapter = new EpisodeGridAdapter();
		episodeGrid.setAdapter(episodeAdapter);
		viewPagerLayout = (LinearLayout)findViewById(R.id.viewpager_layout);
		partViewPager = (InnerViewPager)findViewById(R.id.mViewPager);
		tabContainer = (LinearLayout)findViewById(R.id.mRadioGroup_content);
		tabScroll = (HorizontalScrollView)findViewById(R.id.mHorizontalScrollView);
	}
	/**
	 * A collected video always shows the filled heart; otherwise the outline variant matches the
	 * current title-bar background.
	 */
	private void updateCollectIcon(){
		if(collectButton != null){
			if(isCollected){
				collectButton.setImageResource(R.drawable.heart_collected);
			}else{
				if(isToTop){
					collectButton.setImageResource(R.drawable.heart_uncollected);
				}else{
					collectButton.setImageResource(R.drawable.heart_uncollected2);
				}
			}
		}
	}

	/**
	 * Collection and history are re-read each time the screen resumes, so the heart and the play
	 * label reflect rows written while it was hidden.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(dbManager2.isExist(videoId, "VIDEO_COLLECTION")){
			isCollected = true;
		}else{
			isCollected = false;
		}
		updateCollectIcon();
		if(dbManager2.isExist(videoId, "VIDEO_HISTORY")){
			videoHistoryPartId = queryVideoHistory(videoId);
		}else{
			videoHistoryPartId = "0";
		}
		updatePlayText();
	}

	/**
	 * Builds a SELECT on VID and returns the PARTID of the first row. It returns "0" when there is
	 * no row or the query throws, the same value used for no history.
	 */
	private String queryVideoHistory(String vid){
		StringBuffer sql = new StringBuffer("SELECT ");
		sql.append("PARTID");
		sql.append(" FROM ");
		sql.append("VIDEO_HISTORY");
		sql.append(" WHERE ");
		sql.append("VID");
		sql.append(" = '");
		// quotes are doubled so the id cannot break out of the SQL literal
		sql.append(vid == null ? null : vid.replace("'", "''"));
		sql.append("'");
		Cursor cursor = null;
		try{
			cursor = dbManager2.rawQuery(sql.toString(), null);
			int count = cursor.getCount();
			if(count > 0){
				// Only the first row is ever used; the method returns from inside the loop.
				while(cursor.moveToNext()){
					String partId = cursor.getString(cursor.getColumnIndex("PARTID"));
					return partId;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return "0";
	}

	/**
	 * With no history the label is plain play. Otherwise it reads label + " | " + part id, and
	 * only the bar is colored: for a label "Go" and part "12" the text is "Go | 12", and the span
	 * covers the single character at index 3.
	 */
	private void updatePlayText(){
		if(videoHistoryPartId.equals("0")){
			playText.setText(getString(R.string.anime_play));
		}else{
			String content = getString(R.string.anime_continue_play) + " | " + videoHistoryPartId;
			SpannableStringBuilder builder = new SpannableStringBuilder(content);
			String color = getString(R.string.anime_continue_play) + " | " + videoHistoryPartId;
			int start = color.indexOf("|");
			int end = start + 1;
			//颜色
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#c99638")), start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			playText.setText(builder);
		}
	}


	/**
	 * Above 25 episodes the grid is hidden and one title is made per block of 25. For 60 there are
	 * 2 full blocks and a remainder of 10, giving "1-25", "26-50", "51-60". For exactly 50 no
	 * remainder title is added. At 25 or fewer the grid is shown and its first page is requested.
	 */
	private void setEpisodeGrid(int episodeCount){
		if(episodeCount > 25){
			viewPagerLayout.setVisibility(View.VISIBLE);
			episodeGrid.setVisibility(View.GONE);
			int part = episodeCount/25;
			int other = episodeCount%25;
			for (int i = 0; i < part; i++) {
				String title = (i*25+1) + "-" + (i + 1) * 25;
				titles.add(title);
			}
			if (other != 0) {
				String title = (part*25+1) + "-" + episodeCount;
				titles.add(title);
			}
		}else{
			viewPagerLayout.setVisibility(View.GONE);
			episodeGrid.setVisibility(View.VISIBLE);
			episodeGrid.setOnItemClickListener(new AnimeDetailItemClickListener(AnimeDetailActivity.this));
			this.requestEpisodeList();
		}
	}

	// Plays the tapped episode in the app below level 50, otherwise in the browser.
	void playEpisode(int position){
		// If level is empty or not numeric, the episode opens in the browser. History has already
		// been saved and the event posted by then.
		VideoEpisodeBean item = (VideoEpisodeBean) episodeAdapter.getItem(position);
		saveHistory(item.number);
		EventBus.getDefault().post("videohistory");
		// A failure to start either activity, such as no app able to open the URL, is swallowed,
		// so the tap simply does nothing.
		try {
			if(!TextUtils.isEmpty(level) && TextUtils.isDigitsOnly(level) && Integer.parseInt(level) < 50){
				Intent intent = new Intent(AnimeDetailActivity.this, AnimeViewActivity.class);
				String playUrl = item.playurl;
				// An empty direct URL falls back to the h5 URL for in-app playback.
				if(CommonUtils.isEmpty(playUrl)){
					playUrl = item.playurlh5;
				}
				intent.putExtra("playUrl", playUrl);
				startActivity(intent);
			}else{
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				it.setData(Uri.parse(item.playurlh5));
				startActivity(it);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Asks for the first page of up to 25 episodes for the grid; the reply arrives under flag 117.
	 */
	private void requestEpisodeList(){
		if (!CommonUtils.isNetworkAvailable(AnimeDetailActivity.this) || TextUtils.isEmpty(videoId)) {
			Toast.makeText(AnimeDetailActivity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// The shared extraParams are cleared so nothing from an earlier request goes out with this
		// one.
		extraParams.clear();
		JSONObject params = new JSONObject();
		try {
			params.put("vedioid", videoId);
			params.put("pageno", 1);
			params.put("pagesize", "25");
			requestEncryptedPost("http://api.comic.example/comic_v2/vedioepisodelist",
					params.toString(), false, 117);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the video's detail record; the reply arrives under flag 116 and drives the whole
	 * screen setup.
	 */
	private void requestVideoInfo(){
		if (!CommonUtils.isNetworkAvailable(AnimeDetailActivity.this) || TextUtils.isEmpty(videoId)) {
			Toast.makeText(AnimeDetailActivity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			return;
		}
		extraParams.clear();
		JSONObject params = new JSONObject();
		try {
			params.put("vedioid", videoId);
			requestEncryptedPost("http://api.comic.example/comic_v2/vedioinfo",
					params.toString(), true, 116);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * With a page size of 1 the page number selects a single episode, so passing the history part
	 * id as pageNo fetches just that episode. The reply comes under flag 118.
	 */
	private void requestEpisodePage(String pageNo){
		if (!CommonUtils.isNetworkAvailable(AnimeDetailActivity.this) || TextUtils.isEmpty(videoId)) {
			Toast.makeText(AnimeDetailActivity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			return;
		}
		extraParams.clear();
		JSONObject params = new JSONObject();
		try {
			params.put("vedioid", videoId);
			params.put("pageno", pageNo);
			params.put("pagesize", "1");
			requestEncryptedPost("http://api.comic.example/comic_v2/vedioepisodelist",
					params.toString(), false, 118);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null response shows the server-error toast but still enters the switch, where the empty
	 * check makes each case skip its work.
	 */
	@Override
	protected void onStatUploaded(String response, int flag) {
		super.onStatUploaded(response, flag);
		if (null == response) {
			this.showToast("亲！服务器出问题了，请稍后再试！",
					Toast.LENGTH_SHORT);
		}
		switch (flag) {
		case 116:
			try {
				// The order matters: level must be set before any playback choice, and
				// setEpisodeGrid fills titles before initTabs and initFragmentList read it. Any
				// exception ends the case, so later steps are skipped while views already filled
				// stay.
				if(!TextUtils.isEmpty(response)&&"200".equals(JsonUtils.getString(response, "code"))){
					String result = CommonUtils.getJsonValue(response, "info");
					videoInfo = JsonUtils.fromJson(result, VideoInfoBean.class);
					level = videoInfo.level;
					initViewData(videoInfo);
					// updateepisode must parse as an int; a non-numeric value throws, and no tabs
					// or pages are built.
					setEpisodeGrid(Integer.parseInt(videoInfo.updateepisode));
					initTabs();
					initFragmentList();
				}

			} catch (Exception e) {
				return;
			}
			break;
		case 117:
			try {
				if(!TextUtils.isEmpty(response)&&"200".equals(JsonUtils.getString(response, "code"))){
					String result = CommonUtils.getJsonValue(response, "info");
					// Bodies of five characters or fewer, such as an empty array, are treated as
					// no episodes.
					if(!CommonUtils.isEmpty(result) && result.length() > 5){
						List<VideoEpisodeBean> episodeList = JsonUtils.fromJson(result, new AnimeDetailEpisodeTypeToken(this).getType());
						if(episodeList != null && !episodeList.isEmpty()){
							this.episodeAdapter.addEpisodes(episodeList);
							this.episodeAdapter.notifyDataSetChanged();
						}
					}

				}
			} catch (Exception e) {
				break;
			}
			break;
		case 118:
			try {
				if(!TextUtils.isEmpty(response)&&"200".equals(JsonUtils.getString(response, "code"))){
					String result = CommonUtils.getJsonValue(response, "info");
					if(!CommonUtils.isEmpty(result) && result.length() > 5){
						List<VideoEpisodeBean> episodeList = JsonUtils.fromJson(result, new VideoEpisodeTypeToken(this).getType());
						if(episodeList != null && !episodeList.isEmpty()){

							// On a mobile connection without Wi-Fi the user must confirm in a
							// dialog, whose positive button receives the fetched list. On Wi-Fi
							// playback starts at once.
							if(!CommonUtils.isWifiConnected(AnimeDetailActivity.this) && CommonUtils.isNetworkAvailable(AnimeDetailActivity.this)){
								AlertDialog.Builder builder = new AlertDialog.Builder(AnimeDetailActivity.this);//产生这个AlertDialog中的内容   
								builder.setMessage(getResources().getString(R.string.videonet));
								builder.setTitle(getResources().getString(R.string.app_name));
								builder.setPositiveButton(getResources().getString(R.string.continue_go),new AnimeDetailDialogClickListener(this, episodeList));
								builder.setNegativeButton(getResources().getString(R.string.continue_not), new AnimeDetailDismissListener(this));
								builder.create().show(); 
							}else{
								startPlayer(episodeList);
							}
						}
					}

				}
			} catch (Exception e) {
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Level below 50 plays the first returned episode in the app, using the h5 URL when the direct
	 * URL is empty. An empty or non-numeric level goes to the browser.
	 */
	void  startPlayer(List<VideoEpisodeBean> episodeList){
		if(!TextUtils.isEmpty(level) && TextUtils.isDigitsOnly(level) && Integer.parseInt(level) < 50){
			Intent intent = new Intent(AnimeDetailActivity.this, AnimeViewActivity.class);
			// The flag-118 handler passes only non-empty lists, and with a page size of 1 the
			// first element is the requested episode.
			String playUrl  = episodeList.get(0).playurl;
			if(CommonUtils.isEmpty(playUrl)){
				playUrl = episodeList.get(0).playurlh5;
			}
			intent.putExtra("playUrl", playUrl);
			startActivity(intent);
		}else{
			Intent it = new Intent();  
			it.setAction(Intent.ACTION_VIEW);  
			Uri content_url = Uri.parse(episodeList.get(0).playurlh5);
			it.setData(content_url);
			startActivity(it);  
		}
	}

	/**
	 * Fills the header from the info bean. Subjects are comma-separated, and each shown tag is the
	 * text before its first "/": "Action/3,Comedy/7" shows "Action" and "Comedy". At most three
	 * tags are shown and extra entries are ignored.
	 */
	private void  initViewData(VideoInfoBean videoInfo){
		titleText.setText(videoInfo.name);
		nameText.setText(videoInfo.name);
		imageLoader.displayImage(videoInfo.coverurl, coverImage, imageOptions, null);
		if(!CommonUtils.isEmpty(videoInfo.subjects)){
			String[] subjects = videoInfo.subjects.split(",");
			if(subjects.length > 0 && !CommonUtils.isEmpty(subjects[0])){
				firstTypeText.setVisibility(View.VISIBLE);
				int index = subjects[0].indexOf("/");
				firstTypeText.setText(subjects[0].substring(0, index));
			}
			if(subjects.length > 1 && !CommonUtils.isEmpty(subjects[1])){
				secondTypeText.setVisibility(View.VISIBLE);
				int index = subjects[1].indexOf("/");
				secondTypeText.setText(subjects[1].substring(0, index));
			}
			if(subjects.length > 2 && !CommonUtils.isEmpty(subjects[2])){
				thirdTypeText.setVisibility(View.VISIBLE);
				int index = subjects[2].indexOf("/");
				thirdTypeText.setText(subjects[2].substring(0, index));
			}
		}

		playCountText.setText(CountFormatUtils.formatCount(videoInfo.playcount));
		briefText.setText(videoInfo.brief);
		briefText.setOnClickListener(this);
		if(videoInfo.progresstype.equals("0")){//全集
			updateText.setText(String.format(getString(R.string.video_over_to , videoInfo.updateinfo)));
		}else{//更新
			updateText.setText(String.format(getString(R.string.video_update_to , videoInfo.updateinfo)));
		}

		// The source-comic row appears only when bigbookid is set; tapping it goes to a listener
		// holding this video's info.
		if(!CommonUtils.isEmpty(videoInfo.bigbookid)){//原著
			comicLayout.setVisibility(View.VISIBLE);
			comicUpdateText.setText(String.format(getString(R.string.comic_update_to , videoInfo.booklastpartname)));
			comicLayout.setOnClickListener(new AnimeDetailBookDetailListener(this, videoInfo));
		}
	}

	/**
	 * Centers the chosen tab in the strip: x = left + width/2 - screenWidth/2. For a tab at left
	 * 260, width 130 and screen 720, x is -35, and the scroll view keeps the strip at its start.
	 * Every other tab is then deselected.
	 */
	private void selectedTab(int pos){
		currentItem = pos;
		View view = tabContainer.getChildAt(pos);
		int r = view.getMeasuredWidth();
		int x = view.getLeft() + r / 2 - screenWidth / 2;

		tabScroll.smoothScrollTo(x, 0);
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			View child = tabContainer.getChildAt(i);
			child.setSelected(i == pos);
		}
	}
	/**
	 * Makes one VideoPartFragment per range title, passing the video id, a 1-based page number and
	 * level. The adapter shares this fragments list, and page swipes are reported to
	 * pageChangeListener.
	 */
	private void initFragmentList(){
		fragments.clear();
		int count = titles.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putString("vedioid", videoId);
			data.putString("pageno", "" + (i+1));
			data.putString("level", level);
			VideoPartFragment fragment = new VideoPartFragment();
			fragment.setArguments(data);
			fragments.add(fragment);
		}
		FragmentPartAdapter adapter = new FragmentPartAdapter(getSupportFragmentManager(), this.fragments);
		partViewPager.setAdapter(adapter);
		partViewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Rebuilds the tab strip from titles, each tab cellWidth wide. Taps go to a listener bound to
	 * this activity.
	 */
	private void initTabs() {
		tabContainer.removeAllViews();
		int count = titles.size();
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					cellWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout view = (LinearLayout) LayoutInflater.from(AnimeDetailActivity.this)
					.inflate(R.layout.video_part_tab_item, null);
			TextView tv = (TextView) view.findViewById(R.id.textView);
			tv.setText(titles.get(i));
			if(currentItem == i){
				view.setSelected(true);
			}
			view.setOnClickListener(new AnimeDetailTabClickListener(this));
			tabContainer.addView(view, i, param);
		}
	}

	/**
	 * Keeps the tab strip in step with swipes; only page selection is handled.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			selectedTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Serves the activity's fragment list. POSITION_NONE from getItemPosition makes
	 * notifyDataSetChanged rebuild every page instead of keeping cached ones.
	 */
	public class FragmentPartAdapter extends FragmentPagerAdapter {
		private FragmentManager fragmentManager;
		private ArrayList<Fragment> fragments;

		public FragmentPartAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		/**
		 * Keeps a reference to the caller's list, not a copy, so later changes to that list are
		 * seen by getCount and getItem.
		 */
		public FragmentPartAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			fragmentManager = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {

			return POSITION_NONE;
		}

		/**
		 * Old fragments are removed from the manager and the removal is run at once. This stops
		 * the pager from finding the stale instances when it rebuilds pages from the new list.
		 */
		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fragmentManager.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	/**
	 * The style changes only when the scroll crosses videoListToTop, not on every pixel. Going
	 * from y 100 to 40 with a 62dp threshold calls updateTitleBackground(0) once and sets isToTop.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		if(y < videoListToTop){
			if(!isToTop){
				updateTitleBackground(0);
			}
			isToTop = true;
		}else{
			if(isToTop){
				updateTitleBackground(1);
			}
			isToTop = false;
		}
	}

	/**
	 * Flag 0 gives the transparent bar over the cover with the title text hidden; any other value
	 * gives the opaque bar with dark title text. A collected heart is left untouched in both
	 * cases.
	 */
	private void updateTitleBackground(int flag){
		if(flag == 0){
			titleBar.setBackgroundColor(Color.TRANSPARENT);
			backButton.setBackgroundResource(R.drawable.back_invert_color);
			titleText.setTextColor(Color.TRANSPARENT);
			if(!isCollected){
				collectButton.setImageResource(R.drawable.heart_uncollected);
			}
		}else{
			titleBar.setBackgroundResource(R.drawable.search_bg);
			backButton.setBackgroundResource(R.drawable.back_normal);
			titleText.setTextColor(Color.parseColor("#353535"));
			if(!isCollected){
				collectButton.setImageResource(R.drawable.heart_uncollected2);
			}
		}
	}

	/**
	 * Expanding clears the ellipsis and the single-line mode; collapsing limits the brief to two
	 * lines with an end ellipsis, and the arrow icon follows.
	 */
	private void unfoldText(){
		if(isSpread){
			isSpread = false;
			briefText.setEllipsize(null);
			briefText.setSingleLine(isSpread);
			unfoldButton.setBackgroundResource(R.drawable.desc_up);
		}else{
			isSpread = true;
			briefText.setMaxLines(2);
			briefText.setEllipsize(TextUtils.TruncateAt.END);
			unfoldButton.setBackgroundResource(R.drawable.desc_down);
		}
	}

	/**
	 * An empty video id or part id skips everything. Otherwise the info row is written first, so a
	 * history entry has its metadata, and then the part id is stored against the video.
	 */
	public void saveHistory(String partId){
		if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(partId)) {
			return;
		}
		// quotes are doubled so the values cannot break out of the SQL literals
		String sql = "replace into VIDEO_HISTORY (VID, PARTID) values ('" + videoId.replace("'", "''") + "','"
				+ partId.replace("'", "''") + "');";
		saveVideoInfo(videoInfo);
		dbManager2.execSql(sql);
		// Debug-only check that the history row now exists.
		LogUtils.debug("devuser", "success==================" + dbManager2.isExist(videoId, "VIDEO_HISTORY"));
	}

	/**
	 * Copies every bean field into one VIDEO_INFO row keyed by vid. A null bean, as before the
	 * info reply arrives, writes nothing.
	 */
	public void saveVideoInfo(VideoInfoBean videoInfo){
		if(videoInfo == null){
			return;
		}
		ContentValues values = new ContentValues();
		values.put("vid", videoId);
		values.put("name", videoInfo.name);
		values.put("sourceurl", videoInfo.sourceurl);
		values.put("totalepisode", videoInfo.totalepisode);
		values.put("level", videoInfo.level);
		values.put("updatedetail", videoInfo.updatedetail);
		values.put("updateepisode", videoInfo.updateepisode);
		values.put("updateinfo", videoInfo.updateinfo);
		values.put("updatetime", videoInfo.updatetime);
		values.put("coververtical", videoInfo.coververtical);
		values.put("coverhorizontal", videoInfo.coverhorizontal);
		values.put("coverurl", videoInfo.coverurl);
		values.put("playcount", videoInfo.playcount);
		values.put("areatype", videoInfo.areatype);
		values.put("videotype", videoInfo.videotype);
		values.put("languagetype", videoInfo.languagetype);
		values.put("progresstype", videoInfo.progresstype);
		values.put("brief", videoInfo.brief);
		values.put("age", videoInfo.age);
		values.put("booklastpartname", videoInfo.booklastpartname);
		values.put("bigbookid", videoInfo.bigbookid);
		values.put("subjects", videoInfo.subjects);
		dbManager2.insert("VIDEO_INFO", values);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.briefup:
			unfoldText();
			break;
		case R.id.unfoldbtn:
			unfoldText();
			break;
		case R.id.back_detail:
			finish();
			break;
		case R.id.collet_btn:
			// Collect and uncollect both need the loaded info bean. Uncollect drops the VIDEO_INFO
			// row only when no history row still uses it. Collect writes the info row first and
			// sets isCollected only when the collection insert returns a positive row id. The
			// event is posted in both branches.
			if(!TextUtils.isEmpty(videoId) && videoInfo != null){
				if (isCollected) {
					ToastUtils.showLong(AnimeDetailActivity.this, getString(R.string.anime_remove_collect));
					MobclickAgent.onEvent(AnimeDetailActivity.this, "video_click", getString(R.string.umeng_anime_uncollect));

					dbManager2.delete("VIDEO_COLLECTION", "VID = ?" , new String[]{videoId});
					if(!dbManager2.isExist(videoId, "VIDEO_HISTORY")){
						dbManager2.delete("VIDEO_INFO", "VID = ?", new String[]{videoId});
					}

					isCollected = false;

				} else {
					ToastUtils.showLong(AnimeDetailActivity.this, getString(R.string.anime_add_collect));
					MobclickAgent.onEvent(AnimeDetailActivity.this, "video_click", getString(R.string.umeng_anime_collect));

					saveVideoInfo(videoInfo);
					ContentValues values = new ContentValues();
					values.put("vid", videoId);
					if(dbManager2.insert("VIDEO_COLLECTION", values) > 0L){
						isCollected = true;
					}
				}
				EventBus.getDefault().post("videocollection");
			}
			// Runs even when nothing changed, so the icon always matches isCollected.
			updateCollectIcon();
			break;
		case R.id.play_layout:
			MobclickAgent.onEvent(AnimeDetailActivity.this, "video_click", getString(R.string.umeng_anime_play));
			// With no history, episode 1 is requested. The request goes out before the "1" below is stored.
			requestEpisodePage(videoHistoryPartId.equals("0") ? "1" : videoHistoryPartId);
			// Storing part 1 on the first play makes the next onResume show the continue label.
			if(videoHistoryPartId.equals("0")){
				saveHistory("1");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Backs the episode grid used for 25 or fewer episodes. addEpisodes appends and refreshes, and
	 * getItem returns null outside the list's range.
	 */
	class EpisodeGridAdapter extends BaseAdapter{
		private List<VideoEpisodeBean> episodes = new ArrayList<VideoEpisodeBean>();

		public void addEpisodes(List<VideoEpisodeBean> adds){
			episodes.addAll(adds);
			notifyDataSetChanged();
		}
		public void clearEpisodes(){
			episodes.clear();
		}

		public void removeEpisode(int position){
			episodes.remove(position);
		}

		public void addEpisode(VideoEpisodeBean addEpisode){
			episodes.add(0, addEpisode);
		}

		@Override
		public int getCount() {
			return episodes.size();
		}

		@Override
		public Object getItem(int position) {
			if(position >=0
					&& position < episodes.size()){
				return episodes.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final VideoEpisodeBean item = episodes.get(position);
			EpisodeViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new EpisodeViewHolder();
				convertView = View.inflate(AnimeDetailActivity.this, R.layout.video_part_grid_item, null);
				viewHolder.numberText = (TextView) convertView.findViewById(R.id.ivAppIcon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (EpisodeViewHolder) convertView.getTag();
			}
			try {
				// The episode number shown here is also the part id that playEpisode saves to
				// history.
				viewHolder.numberText.setText(item.number);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		class EpisodeViewHolder {
			public TextView numberText;
		}
	}
}
