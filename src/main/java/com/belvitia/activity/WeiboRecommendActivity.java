/*
 * Hosts the weibo home screen as a two-page ViewPager, holding WeiboListFragment and
 * CommunityFragment, switched by a RadioGroup with two tabs. Checking a tab moves the pager in
 * onCheckedChanged, and swiping a page checks the matching tab through onPageSelected and the
 * static selectTab, so each keeps the other in step. The "flag" intent extra picks the first page
 * shown: "2" opens the second page and anything else opens the first.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.WeiboDetailBean;
import com.belvitia.blog.CommunityFragment;
import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.blog.WeiboListFragment;
import com.belvitia.listener.PageChangeListener;

import java.util.ArrayList;
import java.util.List;

/** 微博首页 */
public class WeiboRecommendActivity extends BaseActivity implements PageChangeListener, RadioGroup.OnCheckedChangeListener {

	/*************** 控件 ***************/
	private ViewPager viewPager;
	private RadioGroup tab;
	private String pageFlag;// 显示哪一页标志
	/**
	 * These are static so selectTab can be called without an instance; they hold the buttons of
	 * the most recently created activity.
	 */
	public static RadioButton zf_tab;
	public static RadioButton qt_tab;
	public static String ZF_TAG = "weibo_hot";
	public static String QT_TAG = "weibo_ground";
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private ImageView backButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_recommend);
		// When the extra is missing the first page is used.
		pageFlag = getIntent().getStringExtra("flag")==null?"1":getIntent().getStringExtra("flag");
		com.umeng.a.f.b(this, "weibo", getResources().getString(R.string.umeng_weibo_home));
		findViewById(R.id.btnUpload).setOnClickListener(new WeiboRecommendSendListener(this));
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new WeiboRecommendFinishListener(this));
		/*************** fragment数据 **************/
		fragments.add(new WeiboListFragment());
		fragments.add(new CommunityFragment());
		
		
		/*************** 通用控件初始化 ***************/
		tab = (RadioGroup) findViewById(R.id.main_radiogroup);
		zf_tab = (RadioButton) findViewById(R.id.bar_hot);
		qt_tab = (RadioButton) findViewById(R.id.bar_ground);
		tab.setOnCheckedChangeListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		ShelfPagerAdapter mPagerAdapter = new ShelfPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
		mPagerAdapter.setPageListener(this);
		viewPager.setAdapter(mPagerAdapter);	
        // Checking a tab fires onCheckedChanged, which moves the pager; calling setChecked(true)
        // again on a button that is already checked changes nothing.
        zf_tab.setChecked(true);	
		if (!TextUtils.isEmpty(pageFlag)) {
			switch (pageFlag) {
			case "1":
				zf_tab.setChecked(true);
				break;
			case "2":
				qt_tab.setChecked(true);
				break;
			default:
				zf_tab.setChecked(true);
				break;
			}
		}
	
	}
	

	@Override
	protected void onStatUploaded(String response, int reqeustType) {
		super.onStatUploaded(response, reqeustType);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		/** 热门 **/
		case R.id.bar_hot:
			viewPager.setCurrentItem(0);
			break;
		/** 广场 **/
		case R.id.bar_ground:

			viewPager.setCurrentItem(1);
			break;
		}
	}

	public static void selectTab(String tag) {
		/** 热门 **/
		if (tag == ZF_TAG || tag.equals(ZF_TAG)) {
			// The isChecked guard stops a page change from re-checking a tab that is already
			// checked, so the tab and pager do not keep updating each other.
			if (!zf_tab.isChecked()) {
				zf_tab.setChecked(true);
			}
			/** 广场 **/
		} else if (tag == QT_TAG || tag.equals(QT_TAG)) {
			if (!qt_tab.isChecked()) {
				qt_tab.setChecked(true);
			}
		}
	}

	long lastPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen; repeated key events go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pageIndex) {
		// pageIndex starts at 0, so adding one maps page 0 to case 1.
		switch (pageIndex + 1) { // 第一项为0
		case 1:
			selectTab(ZF_TAG);
			break;
		case 2:
			selectTab(QT_TAG);
			break;

		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}
	/**
	 * 转发广场数据转状态数据(微博数据统一)
	 */
	public WeiboDetailBean convertToWeiboDetail(BlogListBean blogListBean) {
		WeiboDetailBean weibo = new WeiboDetailBean();
		weibo.id = blogListBean.id;
		weibo.typetagid = blogListBean.typetagid;
		weibo.forwardinfo = blogListBean.forwardinfo;
		weibo.isfollow = blogListBean.isfollow;
		weibo.userlevel = blogListBean.userlevel;
		weibo.picurls = blogListBean.picurls;
		weibo.forwardcount = blogListBean.forwardcount;
		weibo.score = blogListBean.score;
		weibo.ats = blogListBean.ats;
		weibo.toptype = blogListBean.toptype;
		weibo.goodtype = blogListBean.goodtype;
		weibo.ispraised = blogListBean.ispraised;
		weibo.content = blogListBean.content;
		weibo.createtime = blogListBean.createtime;
		weibo.replycount = blogListBean.replycount;
		weibo.type = blogListBean.type;
		weibo.praisecount = blogListBean.praisecount;
		weibo.userid = blogListBean.userid;
		weibo.topics = blogListBean.topics;
		weibo.screenname = blogListBean.screenname;
		weibo.profileimageurl = blogListBean.profileimageurl;
		weibo.bookinfo = blogListBean.bookinfo;
		weibo.forwardsourceid = blogListBean.forwardsourceid;
		weibo.usertype = blogListBean.usertype;
		weibo.extendinfo = blogListBean.extendinfo;
		return weibo;
	}
}
