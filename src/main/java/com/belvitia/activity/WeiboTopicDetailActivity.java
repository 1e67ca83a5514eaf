/*
 * Shows one topic: a header with host info and a brief that can be folded, plus a two-page
 * ViewPager of BlogListFragment2 lists. The topic id and title come either from a push message's
 * JSON content or from plain intent extras, and every '#' is stripped from the title. The radio
 * group and the pager keep each other in step: a checked tab moves the pager, and a selected page
 * checks the tab through selectTab. The host action button leads to the apply screens, the edit
 * screen or a compete dialog, depending on hasHost, isHost and the button's own label.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvitia.listener.PageChangeListener;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.view.CompeteDialog;
import com.belvitia.view.MarqueeText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeiboTopicDetailActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,
															  PageChangeListener{

    /**
     * Keys accepted by selectTab. onPageSelected passes the same literal strings for pages 0 and
     * 1.
     */
    public static final String TAB_RECENT = "recent";
    public static final String TAB_CREAM = "cream";

	private ImageView backButton;
	private MarqueeText titleView;
	private TextView postButton;
	
	private ImageView topicImage;
	private TextView hostName;
	private TextView hostBadge;
	private TextView hostAction; // button（申请当岛主、管理岛)
	private TextView briefView;
	private TextView placeholderView;
	private TextView unfoldButton;
    private DisplayImageOptions imageOptions;
    CompeteDialog competeDialog;

	
	Intent intent;

	private RadioGroup tabGroup;
	public ViewPager viewPager;
	public com.belvitia.blog.ShelfPagerAdapter pagerAdapter;
    public RadioButton recentRadio;
    public RadioButton creamRadio;
	
	/**
	 * Both start true. fillHostInfo and onClick branch on them: no host goes to the apply flow,
	 * host goes to edit, and otherwise to the compete dialog.
	 */
	public boolean hasHost = true;
	public boolean isHost = true;
	/** The post lists shown here belong to this topic page. */
	public boolean fromTopic = true;
	public boolean resumed;
	/**
	 * True while the brief is limited to its short form; flipped by each tap on unfoldButton.
	 */
	private boolean briefCollapsed = true;
	public boolean dataLoaded = false;
    public String userId;
    /**
     * Set to true only when the push message carries non-empty content.
     */
    private Boolean fromPush = false;

    public String type = "";
	public String topicId = "";
	public String topicTitle = "";
	
	/**
	 * List order is page order: index 0 is the recent list and index 1 the cream list, matching
	 * the tab mapping in onCheckedChanged.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content is set, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_topic_detail);
        imageOptions = new com.belvitia.image2.ImageOptionsFactory().buildExactOptions(R.color.whites);

        // 从推送进入
        MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
        // Push path: content is JSON with "topicid" and "title" keys. If parsing throws, topicId
        // and topicTitle keep their empty defaults.
        if (message != null) {
        String content = message.getContent();
            if (!TextUtils.isEmpty(content)) {
                try{
                    fromPush = true;
                    topicId = JsonUtils.getValue(content,"topicid");
                    topicTitle = JsonUtils.getValue(content,"title");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            topicId = getIntent().getStringExtra("topicid");
            topicTitle = getIntent().getStringExtra("title");
        }
        // Removes every '#', so "#Cosplay#" becomes "Cosplay". '#' has no special meaning in the
        // regex.
        topicTitle = topicTitle.replaceAll("#","");
        // Falls back to "4" when the intent has no "type" extra.
        type = getIntent().getStringExtra("type") == null? "4":getIntent().getStringExtra("type");
        // userId must be read before initViews, because initViews calls loadUserInfo, which sends
        // userId.
        loadClicksInfo();
		initViews();
		// Filter type 0 backs the first page and 1 the second.
		fragments.add(new com.belvitia.blog.BlogListFragment2().setFilterType(0));
		fragments.add(new com.belvitia.blog.BlogListFragment2().setFilterType(1));
		tabGroup = (RadioGroup) findViewById(R.id.id_stickynavlayout_indicator);
		recentRadio = (RadioButton) findViewById(R.id.recent);
		creamRadio = (RadioButton) findViewById(R.id.cream);
		tabGroup.setOnCheckedChangeListener(this);
		viewPager = ((ViewPager) findViewById(R.id.id_stickynavlayout_viewpager));
		pagerAdapter = new com.belvitia.blog.ShelfPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
		// Registers this activity as the adapter's page listener, so onPageSelected can check the
		// matching tab.
		pagerAdapter.setPageListener(this);
		viewPager.setAdapter(this.pagerAdapter);

	}
	
	private void loadClicksInfo(){
		userId = getIntent().getStringExtra("userid");
	}
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.left_top);
		backButton.setOnClickListener(this);
		titleView = (MarqueeText) findViewById(R.id.center_top);
		titleView.setText(topicTitle);
		postButton = (TextView) findViewById(R.id.post_topic);
		postButton.setOnClickListener(this);
		
		topicImage = (ImageView) findViewById(R.id.topic_image);
		hostName = (TextView) findViewById(R.id.topic_host);
		hostBadge = (TextView) findViewById(R.id.topic_host_v);
		hostAction = (TextView) findViewById(R.id.topic_host_right);
		briefView = (TextView) findViewById(R.id.topic_brief);
		unfoldButton = (TextView) findViewById(R.id.unfold_retract);
		unfoldButton.setOnClickListener(this);
		
		fillHostInfo();
		loadUserInfo();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(briefView.getLineCount() > 2){
			unfoldButton.setVisibility(View.VISIBLE);
			unfoldButton.setText("展开");
		}else{
			unfoldButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化标题栏的主持人信息
	 */
	private void fillHostInfo(){
		// 这里有个不好的地方，比如你设置了最多显示两行，如果内容用一行就可以全部显示了，这时候TextView还是会占用两行的高度空间，如果有大神知道怎么解决这个问题，请指导一下
		String brief = getResources().getString(R.string.weibo_topic_brief_signatures_no);
		// append adds to whatever text the layout already put in these views.
		if(!hasHost){
			hostName.append("暂无主持人");
			hostAction.setText("我要当岛主");
			hostAction.setOnClickListener(this);
			briefView.append("暂无简介");
		}else{
			if(isHost){  // 主持人
				hostName.append(AppConstants.currentUser.screenname );
				hostBadge.setText("COSer");
				hostAction.setText("管理");
				hostAction.setOnClickListener(this);
				briefView.append("瑞典诺坎普人听过的歌");
			}else{  // 非主持人
				hostName.append(AppConstants.currentUser.screenname);
				hostBadge.setText("COSer");
				hostAction.setText("竞争");
				hostAction.setOnClickListener(this);
				briefView.append("瑞典诺坎普人听过的歌");
			}
			
		}
		// The string resource is used only when no branch above has put any text in the brief.
		if(TextUtils.isEmpty(briefView.getText())){
			briefView.setText(brief);
		}
	}
	
	private void loadUserInfo(){
		if (CommonUtils.isNetworkAvailable(this)){
			extraParams.clear();
			JSONObject jsonParams = new JSONObject();
			try {
				jsonParams.put("id", userId);
				// If the body cannot be built, the catch block also skips the request, since the
				// call sits inside the try. The response to code 4 gets only base class handling
				// in onStatUploaded.
				jsonParams.put("userid", AppConstants.currentUser.uid);
				requestEncryptedPost("http://api.example/comic_v2/userinfo", jsonParams.toString(), true,
					4);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onStatUploaded(String result ,int requestcode){
		super.onStatUploaded(result, requestcode);
	}

	@Override
	public void onResume() {
		// The flag is set before the base onResume runs.
		resumed = true;
		super.onResume();
	}

	@Override
	public void onPause() {
	    super.onPause();
	    com.umeng.a.f.a(this);
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the screen. Auto-repeat events from a held key fall
        // through to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_top:
			finish();
			break;
		case R.id.post_topic:
			openPostNotice();
			break;
		case R.id.topic_host_right:
			// The button label drives this branch. The initial label opens ApplyTopicHostActivity
			// with the topic name. The label is then replaced, so later taps open
			// ApplyTopicHostReceiptActivity instead.
			if(!hasHost){
				if(TextUtils.equals("我要当岛主", hostAction.getText().toString())){
					intent = new Intent(this, ApplyTopicHostActivity.class);
					intent.putExtra("topicName", titleView.getText().toString());
					startActivity(intent);
				}else{
					intent = new Intent(this, ApplyTopicHostReceiptActivity.class);
					startActivity(intent);
				}
				hostAction.setText("已提交申请");
				return;
			}
			if(isHost){
				intent = new Intent(this,WeiboTopicEditActivity.class);
				intent.putExtra("topicName", titleView.getText().toString());
				startActivity(intent);
			}else{
				showCompeteDialog();
			}
			break;
		case R.id.unfold_retract:
			// Expanding clears the ellipsis, and passing the now-false flag to setSingleLine
			// switches the brief back to multi-line. Collapsing caps it at 2 lines with an end
			// ellipsis.
			if(briefCollapsed){
                briefCollapsed = false;
                briefView.setEllipsize(null);
                briefView.setSingleLine(briefCollapsed);
                unfoldButton.setText("收起");
            }
            else{
                briefCollapsed = true;
                briefView.setMaxLines(2);
                briefView.setEllipsize(TextUtils.TruncateAt.END);
                unfoldButton.setText("展开");
            }
			break;
		}
	}
	
	private void openPostNotice(){
		intent = new Intent(this,BlogNoticeSendActivity.class);
		// The stripped topic title goes to the post screen under the "FromTopic" key.
		intent.putExtra("FromTopic", topicTitle);
		startActivity(intent);
	}

    public void selectTab(String type) {
        switch (type){
            case TAB_RECENT:
                // Checking a button fires onCheckedChanged, which moves the pager. The isChecked
                // guards skip that when the tab already matches, ending the tab-to-page round
                // trip.
                if (!recentRadio.isChecked()) {
                    recentRadio.setChecked(true);
                }
                break;
            case TAB_CREAM:
                if(!creamRadio.isChecked()) {
                    creamRadio.setChecked(true);
                }
                break;
        }
    }

    private void showCompeteDialog() {
        // A new dialog is built on each call, with the activity passed to both click listeners.
        competeDialog = new CompeteDialog(this, getString(R.string.compete_host_tips),
                 new TopicHostReceiptListener(this),
                 new DismissDialogClickListener2(this));
        competeDialog.show();
    }

    @Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Page positions other than 0 and 1 are ignored.
		switch (position){
		case 0:
			selectTab("recent");
			break;
		case 1:
			selectTab("cream");
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Moves the pager to the page for the checked tab, completing the two-way sync with
		// onPageSelected.
		switch (checkedId){
		case R.id.recent:
			viewPager.setCurrentItem(0);
			break;
		case R.id.cream:
			viewPager.setCurrentItem(1);
			break;
		}
	}
}
