/*
 * Shows a paged list of games from a server request, each merged with its local download record,
 * and keeps the on-screen rows current. onCreate sends the first page request. When the response
 * is reported through onStatUploaded, parseGameList reads the cached JSON and mergeWithLocal
 * substitutes local records before handing the list to the adapter. A registered broadcast
 * receiver passes download progress to updateProgress, which edits the matching entry and its
 * visible row, while onResume resyncs entries with the download manager. The scroll callbacks
 * track the visible window, so rows can be found by list index, and request the next page once the
 * last row is at rest.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.e.c_2.b_2;
import com.a.a.f_2;
import com.a.a.h.a.d;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belvitia.bean.GameCenterListBean;
import com.belvitia.download.GameDownloadManager;
import com.belvitia.service.DownloadGameService;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DownloadListActivity extends BaseActivity implements AbsListView.OnScrollListener {

	/**
	 * Handles only the gamecenter_apk_download action, reading id, progress and length as extras,
	 * with progress and length defaulting to 0; it does nothing while adapter or listView is null,
	 * which is the case before the first page has been merged.
	 */
	private class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			final String id = intent.getStringExtra("id");
			final int progress = intent.getIntExtra("progress", 0);
			int length = intent.getIntExtra("length", 0);

			if ("gamecenter_apk_download".equals(action)) {
				if (adapter != null && listView != null) {
					updateProgress(id, progress, length);
				}
			}
		}
	}

	/**
	 * Holds the views of one row and the game bound to it; getView stores it as the row's tag so
	 * recycled rows reuse it.
	 */
	public class ViewHolder {
		@d(a = R.id.sItemIcon)
		public ImageView icon;
		@d(a = R.id.info_title)
		public TextView title;
		@d(a = R.id.download_progress_tv)
		public TextView progressText;
		@d(a = R.id.download_pb)
		public ProgressBar progressBar;
		@d(a = R.id.download_stop_bt)
		public Button actionButton;
		@d(a = R.id.pastgame_list_layout)
		public LinearLayout itemLayout;
		private GameCenterListBean gameBean;

		public void bind(final GameCenterListBean bean) {
			gameBean = bean;
			refreshState();
		}

		/**
		 * Needs bind to have set gameBean first. The button is reset to visible with the stop
		 * image before the switch, so a recycled row does not keep another game's open or install
		 * image for waiting, started or loading states. Cancelled and failed states show resume. A
		 * finished download hides the bar and shows open if the package is installed, otherwise
		 * install.
		 */
		public void refreshState() {

			actionButton.setVisibility(View.VISIBLE);
			actionButton.setBackgroundResource(R.drawable.game_status_stop);
			b_2 state = gameBean.getState();
			switch (state) {
			case WAITING:
				actionButton.setBackgroundResource(R.drawable.game_status_stop);
				break;
			case STARTED:
				actionButton.setBackgroundResource(R.drawable.game_status_stop);
				break;
			case LOADING:
				actionButton.setBackgroundResource(R.drawable.game_status_stop);
				break;
			case CANCELLED:
				actionButton.setBackgroundResource(R.drawable.game_status_resume);
				break;
			case SUCCESS:
				progressBar.setVisibility(View.INVISIBLE);
				if (AppUtils.isPackageInstalled(DownloadListActivity.this,
						gameBean.getPackagename())) {
					actionButton.setBackgroundResource(R.drawable.game_status_open);
				} else {
					actionButton.setBackgroundResource(R.drawable.game_install);
				}
				break;
			case FAILURE:
				actionButton.setBackgroundResource(R.drawable.game_status_resume);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the activity's gameList field directly, so it shows whatever list that field points to
	 * at the time of each call.
	 */
	class GameListAdapter extends BaseAdapter {
		final Context context;
		final DownloadListActivity activity = DownloadListActivity.this, listActivity = DownloadListActivity.this;

		private GameListAdapter(final Context context,
				final List<GameCenterListBean> gameList) {
			this.context = context;
			// Assigns the activity field, not an adapter field, so later reassignments of gameList
			// by parseGameList and mergeWithLocal change what the adapter shows.
			DownloadListActivity.this.gameList = gameList;
		}

		@Override
		public int getCount() {
			return gameList.size();
		}

		@Override
		public Object getItem(final int position) {
			// Returns null past the end instead of throwing.
			return gameList != null && gameList.size() > position ? gameList
					.get(position) : null;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {

			// A recycled view reuses the holder from its tag and only a missing view is inflated;
			// a null entry leaves the view as passed in.
			final GameCenterListBean gameListBean = gameList.get(position);
			final DownloadListActivity.ViewHolder holder;
			View view = convertView;
			if (null != gameListBean) {
				if (convertView == null) {
					view = LayoutInflater.from(DownloadListActivity.this)
							.inflate(R.layout.activity_pastgame_item, null);
					holder = new DownloadListActivity.ViewHolder();
					f_2.a(holder, view);
					view.setTag(holder);
				} else {
					holder = (DownloadListActivity.ViewHolder) view.getTag();
				}

				imageLoader.displayImage(gameListBean.imageurl, holder.icon,
						imageOptions, null);
				holder.title.setText(gameListBean.name);

				// A file length of 0 means nothing has been downloaded yet, so the server size and
				// the install image are shown. Otherwise the bar takes raw bytes as max and
				// progress, and the text shows both in megabytes; e.g. 5242880 of 10485760 bytes
				// reads 5.00M/10.00M.
				if (gameListBean.getFileLength() == 0) {
					holder.progressText.setText(gameListBean.size + "M");
					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.actionButton.setBackgroundResource(R.drawable.game_install);
				} else {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setMax((int) gameListBean.getFileLength());
					holder.progressBar.setProgress((int) gameListBean.getProgress());
					final String progress = String.format("%.2f", Double.parseDouble(""
							+ gameListBean.getProgress() * 1.0 / (1024 * 1024)))
							+ "M/"
							+ String.format("%.2f", Double.parseDouble(""
									+ gameListBean.getFileLength() * 1.0 / (1024 * 1024)))
							+ "M";
					holder.progressText.setText(progress);
					// Binding happens only in this branch, so state-based button images apply only
					// to entries with a known file length.
					holder.bind(gameListBean);
				}
				// New listeners are attached on every call so a recycled row acts on the game it
				// currently shows.
				holder.actionButton.setOnClickListener(new GameItemClickListener(this, gameListBean, holder));
				holder.itemLayout.setOnClickListener(new GameListItemClickListener(this, gameListBean));
			}

			return view;
		}

	}

	@d(a = R.id.download_list)
	private ListView listView;
	private GameListAdapter adapter;
	private List<GameCenterListBean> gameList;
	private Context appContext;
	private DisplayImageOptions imageOptions;
	GameDownloadManager downloadManager;
	private DownloadReceiver receiver;
	private Button backButton;

	File gameDir;
    String apkPath="";
    /**
     * Position of the first visible row; subtracting it from a list index gives the ListView child
     * index.
     */
    private int firstVisibleItem;
    /**
     * Starts at 1 and is raised by onScrollStateChanged; page 1 clears filteredList.
     */
    private int pageNo =1;
    /**
     * Unmodified server entries, kept so onResume can put one back when its local file is gone.
     */
    List<GameCenterListBean> serverList = new ArrayList<GameCenterListBean>();
    /**
     * Merged entries from every page loaded so far; becomes gameList and the adapter's data.
     */
    List<GameCenterListBean> filteredList = new ArrayList<GameCenterListBean>();
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		f_2.a(this);
		appContext = getApplicationContext();
		// Obtained before the first request so mergeWithLocal can look up local records when the
		// response arrives.
		downloadManager = DownloadGameService.getDownloadManager(appContext);
		initImageOptionsAndDir();
		loadClicksInfo();
		backButton = (Button) findViewById(R.id.back_past_game_bt);
		backButton.setOnClickListener(new DownloadListFinishClickListener(this));
		receiver = new DownloadReceiver();
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("gamecenter_apk_download");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(receiver, intentFilter);
		listView.setOnScrollListener(this);
	}

	private void loadClicksInfo() {
		// Without a network nothing is sent and the list stays as it is. The inherited extraParams
		// map is cleared first so it carries only this page's values; the response comes back
		// through onStatUploaded.
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			extraParams.put("apptype", "5");
			extraParams.put("pageno", pageNo+"");
			extraParams.put("pagesize", "50");
			extraParams.put("sort", "1");
			extraParams.put("grouptype", "1");
			requestPost("http://api.example/comic/getapplicationlist", true, -1);
		}
	}

	private void initImageOptionsAndDir() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.log_icon_normal)
				// 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.log_icon_normal)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		final String filePath = "/sdcard/comicapp/";
		gameDir = new File(filePath + "gamecenter/");
		if (!gameDir.exists()) {
			gameDir.mkdirs();
		}
	}

	@Override
	protected void onStatUploaded(String url, int callbackType) {
		super.onStatUploaded(url, callbackType);
		// Reads the response cached for the request URL.
		parseGameList(url, 1);
	}

	/*
	 * 下载游戏列表解析
	 */
	private void parseGameList(String url, int flag) {
		String jsonString = CommonUtils.getCachedString(url, "info");
		try {
			// Content of 2 characters or fewer, such as "[]", marks the end of paging. Otherwise
			// the same JSON is parsed twice: serverList keeps untouched server entries and
			// gameList the entries to merge.
			if (jsonString.length() > 2) {
				Type gameListBeanType = new GameCenterListTypeToken(DownloadListActivity.this).getType();
				serverList = new Gson().fromJson(jsonString, gameListBeanType);
				gameList = new ArrayList<GameCenterListBean>();
				Type  listRefreshType = new GameCenterListRefreshTypeToken(DownloadListActivity.this).getType();
				gameList = new Gson().fromJson(jsonString, listRefreshType);
				if (gameList != null && !gameList.isEmpty()) {
					mergeWithLocal(gameList);
				} else if (gameList == null ||  gameList.size() == 0 || gameList.size() < 20) {
					noMoreData = true;
				}
			} else {
				noMoreData = true;
			}

		} catch (JsonSyntaxException e) {
			// On malformed JSON the exception is printed and lists, noMoreData and pageNo keep
			// their values.
			e.printStackTrace();
		}
	}

	/*
	 * 用本地下载记录替换服务器列表中的条目；已下载但未安装且安装包丢失的条目重置为服务器数据
	 */
	private void mergeWithLocal(List<GameCenterListBean> gameCenterIcons) {
		// Cleared on the first page only, so later pages are appended to the earlier ones.
		if (pageNo == 1) {
			filteredList.clear();
		}
		// A local record with the same id replaces the server entry, taking the server's display
		// fields. The server entry is kept instead, after updateGame on the record, when the
		// record shows a finished download whose package isn't installed and whose APK, named by
		// the last path segment of the Android download URL, is missing. Entries with no record
		// are added as they are.
		for (int i = 0; i < gameCenterIcons.size(); i++) {
			final GameCenterListBean bean = downloadManager.getGameById(gameCenterIcons.get(i).getId());
			if(null != bean){ //包含啊
				if(!AppUtils.isPackageInstalled(DownloadListActivity.this,bean.getPackagename()) &&
				   bean.getState() == b_2.SUCCESS &&
				   !AppUtils.hasGameCenterFile(AppUtils.getLastPathSegment(gameCenterIcons.get(i).getDownloadurls().getAndroid().toString().trim()))){
					downloadManager.updateGame(bean);
					filteredList.add(gameCenterIcons.get(i));
				}else{
					bean.setSize(gameCenterIcons.get(i).getSize());
					bean.setName(gameCenterIcons.get(i).getName());
					bean.setImageurl(gameCenterIcons.get(i).getImageurl());
					bean.setPromotionimage(gameCenterIcons.get(i).getPromotionimage());
					bean.setDescription(gameCenterIcons.get(i).getDescription());
					bean.setPackagename(gameCenterIcons.get(i).getPackagename());
					filteredList.add(bean);
				}
			}else{
				filteredList.add(gameCenterIcons.get(i));
			}
		}
		gameList = filteredList;
		// The adapter is created on the first merge only; later pages just notify because it reads
		// gameList.
		if (adapter == null) {
			adapter = new GameListAdapter(this, filteredList);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped until the first merge. Each entry with a local record takes its download fields,
		// then its button is chosen from state, installation and whether the APK file exists.
		if (adapter != null) {
			if (gameList != null && !gameList.isEmpty()) {
				for (int i = 0; i < gameList.size(); i++) {
					GameCenterListBean gameListBean = downloadManager
							.getGameById(gameList.get(i).getId());
					if (gameListBean != null) {
						gameList.get(i).setId(gameListBean.getId());
						gameList.get(i).setDownloadurls(gameListBean.getDownloadurls());
						gameList.get(i).setPromotiontype(gameListBean.getPromotiontype());
						gameList.get(i).setDiscussnum(gameListBean.getDiscussnum());
						gameList.get(i).setDownloadnum(gameListBean.getDownloadnum());
						gameList.get(i).setApptype(gameListBean.getApptype());
						gameList.get(i).setAutoResume(gameListBean.isAutoResume());
						gameList.get(i).setAutoRename(gameListBean.isAutoRename());
						gameList.get(i).setFileSavePath(gameListBean.getFileSavePath());
						gameList.get(i).setProgress(gameListBean.getProgress());
						gameList.get(i).setFileLength(gameListBean.getFileLength());
						gameList.get(i).setState(gameListBean.getState());
						//判断文件是否存在
						apkPath = downloadManager.getApkPath(gameList.get(i));
						// A null APK path ends the activity.
						if (apkPath == null) this.finish();
						// Finished downloads show open when installed and install when the file
						// exists. When the file is missing, updateGame is called and the entry is
						// swapped for the server entry with the same id. Removing and inserting at
						// the same index keeps the size, so i stays valid.
						if (gameList.get(i).getState() == b_2.SUCCESS) {
							if (AppUtils.isPackageInstalled(DownloadListActivity.this, gameList.get(i).getPackagename()) ) {
								updateItemButton(i,R.drawable.game_status_open);
								gameList.get(i).setState(b_2.SUCCESS);
							} else if (!AppUtils.hasGameCenterFile(AppUtils.getLastPathSegment(apkPath))) {
								downloadManager.updateGame(gameListBean);
								if(serverList != null && ! serverList.isEmpty()){
									for(int j= 0 ; j < serverList.size() ;j++ ){
										if(gameList.get(i).getId().equals(serverList.get(j).getId())){
											gameList.remove(i);
											gameList.add(i,serverList.get(j));
											updateItemButton(i, R.drawable.game_install);
										}
									}
								}
							} else {
								updateItemButton(i,R.drawable.game_install);
								gameList.get(i).setState(b_2.SUCCESS);
							}
						} else {
							// An unfinished download whose file is missing gets the same swap back
							// to the server entry.
							if (!AppUtils.hasGameCenterFile(AppUtils.getLastPathSegment(apkPath))) {
								downloadManager.updateGame(gameListBean);
								if(serverList != null && ! serverList.isEmpty()){
									for(int j= 0 ; j < serverList.size() ;j++ ){
										if(gameList.get(i).getId().equals(serverList.get(j).getId())){
											gameList.remove(i);
											gameList.add(i,serverList.get(j));
											updateItemButton(i, R.drawable.game_install);
										}
									}
								}
							} 
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void updateItemButton(final int index, int resId) {
	    View child = null;
	    try{
	        // E.g. index 12 with firstVisibleItem 10 is child 2; rows off screen yield null and
	        // are skipped, to be redrawn by getView when scrolled back.
	        child = listView.getChildAt(index - firstVisibleItem);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
		if (child != null) {
		final TextView progressTV = (TextView) child.findViewById(R.id.download_progress_tv);
			final Button stopButton = (Button) child.findViewById(R.id.download_stop_bt);
			// Shows the size in megabytes next to the given button image.
			progressTV.setText(gameList.get(index).getSize() + "M");
			stopButton.setBackgroundResource(resId);
		}
	}

	private void updateProgress(final String gameId, final int progress,
			final int total) {
		if (gameList != null && !gameList.isEmpty()) {
			for (int i = 0; i < gameList.size(); i++) {
				if (gameId.equals(gameList.get(i).getId())) {
					// Values are stored on the entry first so a row drawn later by getView shows
					// the same progress; the loop stops at the first matching id.
					gameList.get(i).setProgress(progress);
					gameList.get(i).setFileLength(total);
					View child = null;
					try {
					    child = listView.getChildAt(i - firstVisibleItem);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (null != child) {
						final ProgressBar progressBar = (ProgressBar) child
								.findViewById(R.id.download_pb);
						progressBar.setMax(total);
						progressBar.setProgress(progress);
		            	final TextView progressTV = (TextView) child.findViewById(R.id.download_progress_tv);
		            	// E.g. 3145728 of 10485760 bytes reads 3.00M/10.00M.
		            	final String progressStr = String.format("%.2f", Double.parseDouble(""
								+ progress * 1.0 / (1024 * 1024)))
								+ "M/"
								+ String.format("%.2f", Double.parseDouble(""
										+ total * 1.0 / (1024 * 1024)))
								+ "M";
						progressTV.setText(progressStr);

					}
					break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		// The list is cleared only when an adapter was created.
		if (adapter != null && downloadManager != null) {
			adapter = null;
			gameList.clear();
		}
		super.onDestroy();
	}
	
	/**
	 * Index of the last visible row, set by onScroll.
	 */
	private int lastVisibleIndex = 0;
	private int visibleCount;
	/**
	 * Set by parseGameList on an empty response and stops further page requests.
	 */
	private boolean noMoreData = false;

	/**
	 * 判断滚动状态的改变
	 */
	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		// Loads the next page only when scrolling stops with the last row visible and more data
		// expected; e.g. 50 rows with rows 40 to 49 shown gives lastVisibleIndex 49, which equals
		// 50 minus 1.
		if (scrollState == SCROLL_STATE_IDLE) {//停止滚动状态
            int totalItemCount = adapter.getCount();//adapter中Item的数量

            if (lastVisibleIndex == totalItemCount - 1) {//最后一个Item的状态
            	if(!noMoreData){
	                pageNo = pageNo + 1;
	                com.a.a.g.d.a("pageno= "+pageNo);
	                loadClicksInfo();
            	}
            }
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode== KeyEvent.KEYCODE_BACK){
			// The activity is finished and the key is still passed on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// E.g. first row 40 with 10 visible gives 49.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		visibleCount = visibleItemCount;
		
	}
}
