/*
 * Runs the search screen. On creation it finds the views, wires the listeners and sends two silent
 * encrypted POSTs; onStatUploaded routes each response by its request code, 34 to the horizontal
 * user strip and 104 to the topic list. SearchTextWatcher keeps the keyword field, the delete
 * button and the search button's label in step with the input, and that label decides whether a
 * tap on the button searches or closes the screen. The type picked in the condition popup is kept
 * in searchType and chooses which result fragment showResult puts into the result container.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.HotUserAdapter;
import com.belvitia.adapter.TopicAdapter;
import com.belvitia.bean.SearchTopicBean;
import com.belvitia.bean.SearchUserBean;
import com.belvitia.blog.BaseFragment;
import com.belvitia.blog.SearchResultFragment;
import com.belvitia.blog.SearchTopicFragment;
import com.belvitia.blog.SearchUserFragment;
import com.belvitia.blog.SearchWeiboFragment;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.listener.SimpleTextWatcher;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.KeyboardUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.HorizontalListView;
import com.belvitia.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博搜索
 */
public class WeiboSearchActivity extends BaseActivity implements View.OnClickListener,
														RadioGroup.OnCheckedChangeListener,TextView.OnEditorActionListener{
	/**
	 * Parent view for the condition popup; showConditionPopup positions the popup against it with
	 * showAtLocation.
	 */
	private RelativeLayout rootView;
	private FrameLayout resultContainer;
	private RelativeLayout followLayout;
	private TextView searchButton;
	EditText searchInput;
	private ImageView arrowView;
	private ImageButton deleteButton;
	private HorizontalListView userList;
	private MyListView topicList;
	private FrameLayout resultFrame;
	private TextView moreTopicView;
	
	/**
	 * Updated with the full input text on every edit by SearchTextWatcher, and kept public.
	 */
	public String keyword;
	
	/**
	 * Built on the first arrow tap and reused on later taps rather than rebuilt.
	 */
	private PopupWindow conditionPopup;
	
	/**
	 * Starts as All and changes only through setSearchType. The search button and the IME search
	 * action both search with it.
	 */
	private SearchType searchType;

	private DisplayImageOptions imageOptions;
	private DatabaseHelper dataManager;
	
	/**
	 * Each constant maps to exactly one result fragment in showResult.
	 */
	private enum SearchType{
		All,
		User,
		Topic,
		Weibo
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weibo_search);
		// init search type
		searchType = SearchType.All;
		dataManager = DatabaseHelper.getInstance(this);
		// The database helper is opened here, before any views are bound or data is requested.
		dataManager.open();
		// 初始化头像加载
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal)
					.showImageOnFail(R.drawable.log_icon_normal)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		// Order matters: the fields must be bound before listeners are attached to them, and
		// before loadData posts a runnable through searchInput.
		loadClicksInfo();
		bindListeners();
		loadData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen loses the foreground.
		hideKeyboard();
		com.umeng.a.f.a(this);
	}

	private void loadClicksInfo(){
		rootView = (RelativeLayout) findViewById(R.id.rootview);
		resultContainer = (FrameLayout) findViewById(R.id.fl_result);
		followLayout = (RelativeLayout) findViewById(R.id.rl_follow);
		searchButton = (TextView) findViewById(R.id.tv_search);
		searchInput = (EditText) findViewById(R.id.etSearch);
		arrowView = (ImageView) findViewById(R.id.iv_arrow);
		deleteButton = (ImageButton) findViewById(R.id.ib_delete);
		userList = (HorizontalListView) findViewById(R.id.hl_user);
		topicList = (MyListView) findViewById(R.id.lv_topics);
		// Looks up the same fl_result id as resultContainer, so both fields refer to the one
		// container that showResult shows, clears and fills.
		resultFrame = (FrameLayout) findViewById(R.id.fl_result);
		moreTopicView = (TextView) findViewById(R.id.tv_more_topic);
	}
	
	private void bindListeners(){
		arrowView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchInput.setOnEditorActionListener(this);
		moreTopicView.setOnClickListener(this);
		searchInput.addTextChangedListener(new SearchTextWatcher());
		
	}
	
	private void loadData(){
		loadTopics();
		loadRecommendBlogs();
		// WeiboSearchKeyboardRunnable is posted on the input view's queue and runs 500 ms later.
		searchInput.postDelayed(new WeiboSearchKeyboardRunnable(this), 500);
	}
	
	private void loadRecommendBlogs(){
		// When offline, nothing is sent and the user strip keeps its layout state. The inherited
		// extraParams is cleared first so that entries from an earlier request are not sent along
		// with this one.
		if (CommonUtils.isNetworkAvailable(this)){
			extraParams.clear();
			JSONObject jsonParams = new JSONObject();
			try {
				jsonParams.put("type", "1");
				jsonParams.put("pageindex", "1");
				jsonParams.put("positiontype", "1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Request code 34 makes onStatUploaded pass the response to parseRecommendUsers.
			requestEncryptedPostSilent("http://api.example/comic_v2/blogrecommendlist",jsonParams.toString(),true,34);
		}
	}
	
	private void loadTopics(){
		if (CommonUtils.isNetworkAvailable(this)){
			extraParams.clear();
			JSONObject jsonParams = new JSONObject();
			try {
				jsonParams.put("type", "2");
				jsonParams.put("pageno", "1");
				jsonParams.put("psize", "20");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Request code 104 makes onStatUploaded pass the response to parseTopics.
			requestEncryptedPostSilent("http://api.example/comic_v2/topiclist",jsonParams.toString(),true,104);
		}
	}
	
	@Override
	protected void onStatUploaded(String result ,int requestcode){
		super.onStatUploaded(result, requestcode);
		// Request codes other than 34 and 104 get only the base class handling.
		switch(requestcode){
		case 34:
			parseRecommendUsers(result);
			break;
		case 104:
			parseTopics(result);
			break;
		}
	}
	
	/**
	 * Expects a body such as {"code":"200","info":{"recommenduserlist":[...]}}. A non-empty list
	 * gets a fresh HotUserAdapter. An empty or null list hides followLayout. A code other than
	 * "200" changes nothing. Any parse error is printed and swallowed.
	 */
	private void parseRecommendUsers(String result){
		if(!TextUtils.isEmpty(result)){
			try {
				if ("200".equals(JsonUtils.getValue(result, "code"))) {
					String info = CommonUtils.getJsonField(result, "info");
					String recommendUserList = CommonUtils.getJsonField(info, "recommenduserlist");
					List<SearchUserBean> lst = JsonUtils.fromJson(recommendUserList, new SearchUserListType(this).getType());
					if(lst != null && !lst.isEmpty()){
						HotUserAdapter adapter = new HotUserAdapter(this, imageLoader, imageOptions);
						userList.setAdapter(adapter);
						adapter.addList(lst);
					}else{
						followLayout.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Here "info" holds the topic array itself, not a nested object. An empty list just leaves
	 * topicList without an adapter; no layout is hidden, unlike the user case.
	 */
	private void parseTopics(String result){
		if(!TextUtils.isEmpty(result)){
			try {
				if ("200".equals(JsonUtils.getValue(result, "code"))) {
					String info = CommonUtils.getJsonField(result, "info");
					List<SearchTopicBean> lst = JsonUtils.fromJson(info,new SearchTopicListType(this).getType());
					if(lst != null && !lst.isEmpty()){
						TopicAdapter adapter = new TopicAdapter(this);
						topicList.setAdapter(adapter);
						adapter.addList(lst);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_arrow:
			hideKeyboard();
			showConditionPopup();
			break;
		case R.id.ib_delete:
			searchInput.setText("");
			break;
		case R.id.tv_search:
			hideKeyboard();
			// SearchTextWatcher sets this label to the search string only while the input has
			// text. Otherwise it holds the cancel string, and a tap closes the screen.
			if(searchButton.getText().equals(getString(R.string.search)))
				search(searchType);
			else
				finish();
			break;
		case R.id.tv_more_user:
			showMoreUsers();
			break;
		case R.id.tv_more_topic:
			startActivity(new Intent(this,MoreTopicActivity.class));
			break;
		}
	}
	
	/**
	 * 显示搜索条件弹框
	 */
	private void showConditionPopup(){
		View view = View.inflate(this, R.layout.popup_search_condition, null);
		if(conditionPopup == null){
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			conditionPopup = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			fixPopupWindowAnchor(conditionPopup);
		}
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_search_condition);
		radioGroup.setOnCheckedChangeListener(this);
		// Being focusable, touchable outside and having a transparent background drawable together
		// let a tap outside dismiss the popup.
		conditionPopup.setFocusable(true);
		conditionPopup.setOutsideTouchable(true);
		conditionPopup.update();
		conditionPopup.setBackgroundDrawable(new ColorDrawable(0));
		// Placed 10 dp from the left and 70 dp from the top, converted to pixels for the current
		// screen density.
		conditionPopup.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, DensityUtils.dpToPx(this, 10.0F),DensityUtils.dpToPx(this, 70.0F));
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Closes the popup as soon as a choice is made, before the type is applied.
		if(conditionPopup != null && conditionPopup.isShowing())
			conditionPopup.dismiss();
		switch(checkedId){
		case R.id.rb_search_all:
			setSearchType(SearchType.All);
			break;
		case R.id.rb_search_weibo:
			setSearchType(SearchType.Weibo);
			break;
		case R.id.rb_search_topic:
			setSearchType(SearchType.Topic);
			break;
		case R.id.rb_search_user:
			setSearchType(SearchType.User);
			break;
		}
	}

	/**
	 * If the input has text, the search runs at once with the new type. The type is then stored
	 * for later searches. With empty input, the type is only stored.
	 */
	private void setSearchType(SearchType type){
		if(!TextUtils.isEmpty(searchInput.getText().toString()))
			search(type);
		searchType = type;
	}
	
	private void search(SearchType type){
		// Empty input shows a toast and leaves the current results as they are.
		if(TextUtils.isEmpty(searchInput.getText().toString()))
			ToastUtils.showShort(this, getString(R.string.tip_no_content));
		else{
			showResult(type);
		}
	}
	
	/**
	 * Each call builds a new fragment for the type and puts it in fl_result in place of the old
	 * one. The commit is posted, not run right away.
	 */
	private void showResult(SearchType type){
		resultFrame.setVisibility(View.VISIBLE);
		resultContainer.removeAllViews();
		BaseFragment fragment = null;
		switch(type){
		case All:
			fragment = new SearchResultFragment();
			break;
		case Weibo:
			fragment = new SearchWeiboFragment();
			break;
		case Topic:
			fragment = new SearchTopicFragment();
			break;
		case User:
			fragment = new SearchUserFragment();
			break;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_result, fragment).commit();
	}
	
	class SearchTextWatcher extends SimpleTextWatcher{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			keyword = searchInput.getText().toString();
			// INVISIBLE rather than GONE keeps the delete button's space, so the input does not
			// shift width while typing.
			deleteButton.setVisibility(TextUtils.isEmpty(searchInput.getText().toString())?View.INVISIBLE:View.VISIBLE);
			searchButton.setText(TextUtils.isEmpty(searchInput.getText().toString()) ? getString(R.string.cancel_search) : getString(R.string.search));
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is consumed (returns true). Any other action returns
		// false, so the default editor handling still runs.
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			hideKeyboard();
			search(searchType);
			return true;
		}
		return false;
	}
	
	private void showMoreUsers(){
		
	}
	
	/**
	 * 赞
	 */
	public void sendPraise(String isdelete, final String praisetagid, String bogaccountid) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject jsonParams = new JSONObject();
			try {
				// A null uid becomes "" because JSONObject.put with a null value removes the key
				// rather than storing it.
				jsonParams.put("userid", AppConstants.currentUser.uid == null?"":AppConstants.currentUser.uid);
				jsonParams.put("praisetype", "0");
				jsonParams.put("praisetagid", praisetagid);
				jsonParams.put("isdelete", isdelete);
				jsonParams.put("bloguserid", bogaccountid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			requestEncryptedPost("http://api.example/comic_v2/blogpraiseadd", jsonParams.toString(), false, 12);
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}

	}
	
	private void hideKeyboard(){
		// Asks the input method manager to hide the keyboard only when KeyboardUtils reports it
		// active.
		if(KeyboardUtils.isActive(this)){
			KeyboardUtils.hideSoftInput(searchInput, this);
		}
	}
	

}
