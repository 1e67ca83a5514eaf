/*
 * Shows a popup of actions for one weibo post: collecting it, pinning it to the top, reporting it,
 * deleting it and sharing it to social platforms. onCreate reads the post from the intent and
 * loads its collect state, either from a cached list on external storage or from a network
 * request. It then sets which actions are visible by comparing the post's author with the current
 * user. Network replies come back through onStatUploaded, keyed by request codes 111 (collect
 * list), 112 (collect change) and 100 (pin or delete). Pin and delete outcomes are broadcast on
 * EventBus as "top" and "delete_weibo". The share row is filled in onWindowFocusChanged, and a tap
 * on a platform builds per-platform ShareParams in shareTo.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.belvitia.adapter.SharePlatformAdapter;
import com.belvitia.bean.SharePlatform;
import com.belvitia.bean.WeiboDetailBean;
import com.belvitia.share.ShareParams;
import com.belvitia.share.ShareStyle;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.HorizontalListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboMoreFunctionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private WeiboDetailBean weibo;// 微博数据
	/**
	 * Comes from the intent extra; when true, both report and delete are shown whoever wrote the
	 * post.
	 */
	private boolean canDelete;
	/**
	 * Remaining pin quota read from preferences (default 5); toggleStick refuses a new pin when it
	 * is below 1.
	 */
	private int stickCount;
	/**
	 * True only when the logged-in user owns the post and its toptype is "4"; it picks the pin or
	 * unpin label and the operate value sent.
	 */
	private boolean isTop = false;
	private static final int MAX_SINA_LENGTH = 140;
	private LinearLayout shareLayout;
	private HorizontalListView shareList;
	private TextView collectView, topView,reportView, deleteView, cancelView;
	private View emptyView;
	private int collectState = 0;// 收藏状态，0：未知，1：已经收藏，2：没有收藏
	/**
	 * Pin and delete replies share request code 100, so handleTopResult reads this flag to tell
	 * them apart; it is only ever set to true, in needsRealtimeStat.
	 */
	private boolean topRequest = false; // 是否是置顶请求，否则是删除
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String sinaTitlePrefix;
	private String sinaContent;
	private String wechatContent;
	private String qqContent;
	/**
	 * First small picture of the post, or of the forwarded post for type "3"; left empty, shareTo
	 * falls back to a default logo image.
	 */
	String picUrl="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// readIntent must run before loadClicksInfo and initViews because both dereference weibo,
		// and initViews must run before bindListeners, which sets listeners on the views it finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_more_function);
		setFinishOnTouchOutside(true);
		readIntent();
		loadClicksInfo();
		initViews();
		bindListeners();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		com.umeng.a.f.a(this);
	}
	private void readIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		// The "bundle" extra and its "bean" entry are required, since weibo is dereferenced
		// throughout the activity.
		weibo = (WeiboDetailBean) bundle.getSerializable("bean");
		canDelete = intent.getBooleanExtra("canDeleteWeibo", false);
		// If the cache is empty this starts a request whose reply arrives later with code 111.
		loadCollectCache();
	}

	public void loadClicksInfo() {
		String path = PrefsUtils.getString(this, "DownloadPath", "path", "") + "/change/comicShareCP.txt";
		// The same variable now holds the file's text instead of its path.
		path = CommonUtils.readFile(path);
		String blogshare = CommonUtils.getJsonValue(path, "blogshare");
		//获取分享标题
		shareTitle = CommonUtils.getJsonValue(blogshare, "sharetitle");
		shareUrl = CommonUtils.getJsonValue(blogshare, "shareurl");
		//android 微信公众分享内容
		String publicsharecontent = CommonUtils.getJsonValue(blogshare, "publicsharecontent");
		if(!TextUtils.isEmpty(publicsharecontent)){
		}
		String blogParams = CommonUtils.getJsonValue(blogshare, "parameters");
		if(!TextUtils.isEmpty(blogParams)){
			List<String> params = JsonUtils.fromJson(blogParams, new WeiboMoreStringListType(this).getType());
			if(params!=null&&params.size()>0){
				StringBuffer sb = new StringBuffer();
				// Only "blogid" adds a query part: with params ["blogid"] and id 42 the url
				// becomes shareurl + "?blogid=42", while a list without it leaves a bare "?" on
				// the end.
				if(params.contains("blogid")){
					sb.append("blogid=").append(weibo.id);
				}
				//获取分享的路径
				shareUrl = shareUrl+"?"+sb.toString();
			}
		}
	}
	private void initViews() {
		shareLayout = (LinearLayout) findViewById(R.id.popup_report_share);
		shareList = (HorizontalListView) findViewById(R.id.hl_share);
		// 收藏
		collectView = (TextView) findViewById(R.id.tv_collect);
		// 置顶
		topView = (TextView) findViewById(R.id.tv_top);
		// 举报
		reportView = (TextView) findViewById(R.id.tv_report);
		// 删除
		deleteView = (TextView) findViewById(R.id.tv_delete);
		// 取消
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		emptyView = findViewById(R.id.empty_view);

		// Also called again after a network collect list arrives, because that reply can come
		// after the views are first set up.
		refreshViews();
	}
	
	private void refreshViews(){
		// Visibility rules: with delete rights both report and delete show; otherwise the author
		// sees only delete and anyone else sees only report.
		if (canDelete) {//如果具有删除权限
			reportView.setVisibility(View.VISIBLE);
			deleteView.setVisibility(View.VISIBLE);
		} else {
			if (weibo.userid.equals(AppConstants.currentUser.uid)) { // 如果为自己的微博，显示删除
				reportView.setVisibility(View.GONE);
				deleteView.setVisibility(View.VISIBLE);
			} else {
				reportView.setVisibility(View.VISIBLE);
				deleteView.setVisibility(View.GONE);
			}
		}
		if (weibo.userid.equals(AppConstants.currentUser.uid)) {
			topView.setVisibility(View.VISIBLE);
		} else {
			topView.setVisibility(View.GONE);
		}
		// State 0 (unknown) leaves the collect view as the layout defines it; 1 shows the
		// collected icon and 2 the uncollected icon.
		if (collectState != 0) {
			collectView.setVisibility(View.VISIBLE);
			CommonUtils.setDrawable(this, collectView, collectState == 1 ? R.drawable.storeup : R.drawable.unstoreup);
		}
		// 最多置顶数
		if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!TextUtils.isEmpty(weibo.userid) && weibo.userid.equals(AppConstants.currentUser.uid)) {
				if (!CommonUtils.isEmpty(weibo.toptype) && weibo.toptype.equals("4")) {
					isTop = true;
				} else {
					isTop = false;
				}
			}
		}
		// The quota is stored under the current uid, so each account keeps its own count.
		stickCount = (int) PrefsUtils.getLong(this, "stick_count", AppConstants.currentUser.uid, 5L);
		CommonUtils.setDrawableAndText(this, topView, isTop ? R.drawable.cancle_stick : R.drawable.stick, isTop ? R.string.cancle_stick : R.string.stick);
		
	}

	private void bindListeners() {
		shareList.setOnItemClickListener(this);
		collectView.setOnClickListener(this);
		topView.setOnClickListener(this);
		reportView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		emptyView.setOnClickListener(this);
	}

	/**
	 * 添加/取消收藏
	 * 
	 * @param isCollect
	 *            : 是否收藏
	 */
	private void requestCollect(String isCollect) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject collectJson = new JSONObject();
			try {
				// A null uid is sent as an empty string.
				collectJson.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
				collectJson.put("collecttagid", weibo.id);
				collectJson.put("collecttagtype", "1");
				collectJson.put("iscollected", isCollect);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply is routed to handleCollectChanged through code 112.
			requestEncryptedPost("https://api.example/comic_v2/collectadd", collectJson.toString(), false, 112);
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * type "1" with value "1" deletes the post; type "2" pins it with value "1" and unpins it with
	 * value "0".
	 */
	public void needsRealtimeStat(String type, String operateValue) {
		if ("2".equals(type)) {
			topRequest = true;
		}
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject contentJson = new JSONObject();
			try {
				contentJson.put("id", weibo.id);
				contentJson.put("idtype", "1");
				contentJson.put("operatetype", type);
				contentJson.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
				contentJson.put("logintoken", this.getStringPref("logintoken", ""));
				contentJson.put("operatevalue", operateValue);
				// The post sits inside the try, so a JSON error stops the request from being sent.
				requestEncryptedPost("https://api.example/comic_v2/blogmanage", contentJson.toString(), true, 100);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 举报
	 * 
	 * @param id
	 *            微博id
	 */
	public void sendFeedback(String id) {
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject contentJson = new JSONObject();
			try {
				contentJson.put("feedtype", "7");
				contentJson.put("feedbackdiscussid", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Uses request code 101, which onStatUploaded does not handle, so the reply has no
			// visible effect.
			postJson("https://api.example/comic/addfeedback", contentJson, true, 101);
		}

	}

	/**
	 * 从本地取缓存微博收藏列表
	 */
	private void loadCollectCache() {
		String collectListInfo = CommonUtils.readFile(Environment.getExternalStorageDirectory() + "/VisitActivity/BlogCollectjson.txt");
		// A cached list is parsed at once; this happens before initViews, so the first
		// refreshViews already shows the cached state.
		if (CommonUtils.isEmptyText(collectListInfo)) {// 如果没有缓存，先拿列表
			requestCollectList();
		} else {
			parseCollectList(collectListInfo, 1);
		}
	}

	private void requestCollectList() {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject contentJson = new JSONObject();
			try {
				contentJson.put("userid", AppConstants.currentUser.uid);
				// The silent post sends the request with code 111, and its reply goes to
				// parseCollectList.
				requestEncryptedPostSilent("https://api.example/comic_v2/collectlist", contentJson.toString(), false, 111);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onStatUploaded(String response, int requestType) {
		super.onStatUploaded(response, requestType);
		switch (requestType) { 
		case 111:
			parseCollectList(response, 2);
			// Needed because this reply arrives after initViews has drawn the first state.
			refreshViews();
			break;
		case 112:
			handleCollectChanged(response);
			break;
		case 100:
			handleTopResult(response);
			break;
		default:
			break;
		}
	}
	private void handleTopResult(String response) {
		if (response != null) {
			String result = JsonUtils.getValue(response, "code");
			// Anything other than "200" is ignored with no message.
			if (result.equals("200")) {
				if (topRequest) {
					// isTop still holds the state from before the request, so if the post was
					// pinned this was an unpin and the cancel message is shown.
					ToastUtils.showShort(this, isTop ? R.string.cancel_top_success : R.string.top_success);
					EventBus.getDefault().post("top");
				} else {
					ToastUtils.showShort(this, getString(R.string.delete_discuss_success));
					EventBus.getDefault().post("delete_weibo");
				}
			}
		}
	}
	/**
	 * 解析微博收藏列表，标记当前微博的收藏状态
	 * 
	 * @param respones 收藏列表数据
	 * @param flag 1：来自缓存，2：来自网络
	 */
	private void parseCollectList(String respones, int flag) {
		String code = CommonUtils.getJsonValue(respones, "code");
		if (TextUtils.equals("200", code)) {
			try {
				// Any "200" reply first marks the post as not collected and upgrades it to 1 only
				// on a match; other replies leave the state as it was.
				collectState = 2;
				String info = CommonUtils.getJsonValue(respones, "info");
				String blogs = CommonUtils.getJsonValue(info, "blogs");
				// Only network responses overwrite the cache. Cache
				// reads (flag 1) never write back.
				if (flag == 2) {
					CommonUtils.saveFile(Environment.getExternalStorageDirectory() + "/VisitActivity/", "BlogCollectjson", respones);
				}
				List<Integer> ids = new ArrayList<Integer>();
				ids = JsonUtils.fromJson(blogs, new WeiboMoreIntegerListType(this).getType());
				if (ids != null && !ids.isEmpty()) {
					int size = ids.size();
					for (int i = 0; i < size; i++) {
						// The list holds integers while the post id is a string, so each entry is
						// turned into a string first: entry 42 matches id "42".
						if (weibo.id.equals(String.valueOf(ids.get(i)))) {
							collectState = 1;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleCollectChanged(String response) {
		String result = CommonUtils.getJsonValue(response, "code");
		if (TextUtils.equals("200", result)) {// 及时更新状态
			try {
				// On success the collect list is fetched again, which also rewrites the cache
				// through parseCollectList.
				requestCollectList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			return;
		case R.id.empty_view:
			finish();
			return;
		case R.id.tv_collect:
			toggleCollect();
			return;
		case R.id.tv_top:
			// finish only schedules the close, so toggleStick still runs and can send its request.
			finish();
			toggleStick();
			return;
		case R.id.tv_report:
			if (CommonUtils.isNetworkAvailable(this)) {
				sendFeedback(weibo.id);
				// The success message is shown as soon as the report is sent, without waiting for
				// the reply.
				ToastUtils.showShort(this, getString(R.string.reply_success));
			} else {
				Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			}
			finish();
			return;
		case R.id.tv_delete:
			finish();
			// The delete reply comes back through code 100, where topRequest still false leads to
			// the "delete_weibo" event.
			needsRealtimeStat("1", "1");
			return;
		}

	}

	private void toggleCollect() {
		// State 1 removes the collect; state 0 or 2 adds it. The message is shown before the
		// server answers.
		if (collectState == 1) {
			requestCollect("0");
			Toast.makeText(this, R.string.remove_blog_collect_success, Toast.LENGTH_SHORT).show();
			com.umeng.a.f.b(this, "weibo", getString(R.string.remove_collect_blog));
		} else {
			requestCollect("1");
			Toast.makeText(this, R.string.add_blog_collect_success, Toast.LENGTH_SHORT).show();
			com.umeng.a.f.b(this, "weibo", getString(R.string.add_collect_blog));
		}
		finish();
	}

	private void toggleStick() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		} else {
			// Only new pins are limited: with stickCount 0 and isTop false the tip is shown and no
			// request goes out, while unpinning is always allowed.
			if (stickCount < 1 && !isTop) {
				Toast.makeText(this, getResources().getString(R.string.stick_max_tips), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isTop) {// 置顶
				needsRealtimeStat("2", "1");
				com.umeng.a.f.b(this, "Register_Stick", getResources().getString(R.string.stick_confirm_operate));
			} else {
				needsRealtimeStat("2", "0");
				com.umeng.a.f.b(this, "Register_Stick", getResources().getString(R.string.stick_cancel_operate));
			}
			// isTop is not changed here, so the label is redrawn unchanged until the activity is
			// opened again.
			CommonUtils.setDrawableAndText(this, topView, isTop ? R.drawable.cancle_stick : R.drawable.stick, isTop ? R.string.cancle_stick : R.string.stick);
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		try {
			if("3".equals(weibo.type)){//转发
				if(weibo.forwardinfo.picurls!=null&&weibo.forwardinfo.picurls.size()>0){
					picUrl = weibo.forwardinfo.picurls.get(0).smallpictureurl;
				}
			}else{
				if(weibo.picurls!=null&&weibo.picurls.size()>0){
					picUrl = weibo.picurls.get(0).smallpictureurl;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharePlatformAdapter adapter = new SharePlatformAdapter(getSharePlatforms(), shareLayout.getWidth());
		shareList.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SharePlatform sp = (SharePlatform) parent.getAdapter().getItem(position);
		 shareTo(sp.getPlatformIdent());
	   }
	    
	   /**
	    * Five platforms in a fixed order; the ident strings must match the checks in shareTo and
	    * the ShareSDK platform names used by removeShareAccount.
	    */
	   public List<SharePlatform> getSharePlatforms() {
	       List<SharePlatform> sps = new ArrayList<SharePlatform>();
	       SharePlatform sinaWeibo = new SharePlatform(R.drawable.sinaweiboshare, 
	    		   getResources().getString(R.string.sinaweibo), "SinaWeibo");
	       SharePlatform wechat = new SharePlatform(R.drawable.wechatshare, 
	    		   getResources().getString(R.string.weixing), "Wechat");
	       SharePlatform wechatMoment = new SharePlatform(R.drawable.circleshare, 
	    		   getResources().getString(R.string.friend_circle), "WechatMoments");
	       SharePlatform qzone = new SharePlatform(R.drawable.qqzoneshare, 
	    		   getResources().getString(R.string.qq_zone), "QZone");
	       SharePlatform QQ = new SharePlatform(R.drawable.qqshare, 
	    		   getResources().getString(R.string.qq), "QQ");
	       sps.add(sinaWeibo);
	       sps.add(wechat);
	       sps.add(wechatMoment);
	       sps.add(qzone);
	       sps.add(QQ);
	       return sps;
	   }
	   
	   private void shareTo(String ident) {
		    // These values replace whatever loadClicksInfo set, and the url is built from the post
		    // id.
		    String title = String.format(getResources().getString(R.string.shareweibo_title), weibo.screenname);
	        String url = "http://www.share.example/Share/Comic/ComicBlog?blogid="+weibo.id;
	        shareTitle = title;
	        shareUrl = url;
	 	    shareContent = weibo.content;
	      
	    	ShareParams sp = new ShareParams();
	    	sp.setPlatform(ident);
	    	//设置新浪微博自定义内容
	    	if("SinaWeibo".equals(ident)){
	    		// Any stored Sina authorization is cleared first; a non-empty title prefix or
	    		// custom content is then applied.
	    		removeShareAccount(ident);
	    		if(!TextUtils.isEmpty(sinaTitlePrefix)){
	    			shareTitle = sinaTitlePrefix+shareTitle;
	    		}
	    		if(!TextUtils.isEmpty(sinaContent)){
	    			shareContent = sinaContent; 
	    		}
	    	}
	    	if("WechatMoments".equals(ident)){
	    		removeShareAccount(ident);
	    	}
	    	//设置微信微信公众号自定义内容
	    	if("Wechat".equals(ident)||"WechatMoments".equals(ident)){
	    		// Both WeChat targets get the post url as the link to open.
	    		sp.setUrl(shareUrl);
	    		if(!TextUtils.isEmpty(wechatContent)){
	    			shareContent = wechatContent; 
	    		}
	    	}
	    	if("QZone".equals(ident)){
	    		sp.setSite(getString(R.string.app_name));
	    		sp.setSiteUrl("http://www.share.example/");
	    	}
	    	// A non-empty qqContent overrides the post text for QZone and QQ.
	    	if("QZone".equals(ident)||"QQ".equals(ident)){
	    		if(!TextUtils.isEmpty(qqContent)){
	    			shareContent = qqContent; 
	    		}
	    	}
	    	
	    	sp.setTitle(title);
	    	sp.setTitleUrl(url);
	    	try {
	    		if(TextUtils.isEmpty(shareContent)){
	    			shareContent = getString(R.string.share_no_content_tip);
	    		}else{
	    			// Sina text is cut to 140 characters: a 150-character post keeps its first 138
	    			// characters plus the two-character "……".
	    			if(shareContent.length()>MAX_SINA_LENGTH&&"SinaWeibo".equals(ident)){// 微博超过字数则限制字数
	    				shareContent = shareContent.substring(0,MAX_SINA_LENGTH-2)+"……";
	    			}
	    		}
				sp.setText(shareContent);
			} catch (Exception e) {
				e.printStackTrace();
			} 
	    	sp.setImageUrl(TextUtils.isEmpty(picUrl)?"http://img.example/book/logo/logo3.jpg":picUrl);
	    	sp.setSilent(true);
	    	sp.disableSsoAuthorize();
	    	sp.setTheme(ShareStyle.CLASSIC);
	    	sp.setDialogMode();

    		// The listener holds this activity, and the share result comes back through
    		// postStatus.
    		sp.setCallback(new ShareActionListener(this));
    		sp.show(this);
	    }
	   public void postStatus(int status) {
		   // runOnUiThread passes the status to ShareFinishRunnable on the UI thread, whichever
		   // thread calls this.
		   runOnUiThread(new ShareFinishRunnable(this, status));
	  }
	  // 清除该平台已授权的账号
	  public void removeShareAccount(String ident){
			Platform plat = ShareSDK.getPlatform(this, ident);
			// The account is removed only when the platform exists and holds a valid
			// authorization.
			if (plat != null && plat.isValid()) {
				plat.removeAccount();
				ShareSDK.removeCookieOnAuthorize(true);
			}
	  }
}
