/*
 * Hosts two fragment pages in a ViewPager with a two-button radio row above them. The radios drive
 * the pager through onCheckedChanged, and selectTab checks a radio by key.
 * WallPaperPageChangeListener handles page changes. The intent can override the community and
 * section ids, can carry a push message and can carry an "ad" source, and these extras are read
 * before the fragments are built. Both the back button and the back key run
 * WallPaperBackClickListener.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvitia.blog.RecommendFragment3;
import com.belvitia.blog.RecommendFragment4;
import com.belvitia.blog.ShelfPagerAdapter;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper and album section (community 3): featured posts on page 0, all posts on page 1,
 * and a post button that opens the photo uploader for this section.
 */
public class WallPaperActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * These are the keys selectTab accepts: historyTab checks the first radio (page 0), and
	 * downTab checks the second (page 1).
	 */
	public static String historyTab = "history";
	public static String downTab = "down";

	public ViewPager viewPager;
	private RadioButton historyRadio, downRadio;
	public List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Both ids default to "3" and are replaced only by non-null extras.
	 */
	String communityId = "3";
	String communitySectionId = "3";
	/** The "ad" extra; "MainActivity" means the splash opened this screen. */
	String adSource;
	/** Set when a push message with content opened this screen; back then leads to the tabs. */
	boolean fromPush = false;
	private final WallPaperBackClickListener backListener = new WallPaperBackClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wall_paper);
		// The push extra is read as a MiPushMessage. One with empty content does not count as
		// coming from a push.
		MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
		if (message != null && !TextUtils.isEmpty(message.getContent())) {
			fromPush = true;
		}
		adSource = getIntent().getStringExtra("ad");
		// Banner targets name the section; the other openers rely on the defaults.
		if (getIntent().getStringExtra("communityid") != null) {
			communityId = getIntent().getStringExtra("communityid");
		}
		if (getIntent().getStringExtra("communitysectionid") != null) {
			communitySectionId = getIntent().getStringExtra("communitysectionid");
		}
		// The order of this list is the order of the pages, so RecommendFragment3 is page 0 and
		// RecommendFragment4 is page 1.
		fragments.add(new RecommendFragment3());
		fragments.add(new RecommendFragment4());

		((Button) findViewById(R.id.btnBack)).setOnClickListener(backListener);
		((TextView) findViewById(R.id.btnUpload)).setOnClickListener(new WallPaperPostClickListener(this));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
		historyRadio = (RadioButton) findViewById(R.id.btnHistory);
		downRadio = (RadioButton) findViewById(R.id.btnDown);
		tabGroup.setOnCheckedChangeListener(this);
		// The adapter is wired to viewPager and the fragment list here. The returned object is not
		// kept.
		new ShelfPagerAdapter(getSupportFragmentManager(), viewPager, fragments)
				.setPageListener(new WallPaperPageChangeListener(this));

		// If the layout already checks the first radio, nothing fires here and the pager stays on
		// its default page 0.
		selectTab(historyTab);
	}

	/**
	 * Checks the radio of the tab; the checked change moves the pager.
	 */
	public void selectTab(String tab) {
		// Radios that are already checked are skipped, so a page change that calls back here does
		// not set the pager a second time. Unknown keys do nothing.
		if (historyTab.equals(tab)) {
			if (!historyRadio.isChecked()) {
				historyRadio.setChecked(true);
			}
		} else if (downTab.equals(tab)) {
			if (!downRadio.isChecked()) {
				downRadio.setChecked(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.btnHistory:
			viewPager.setCurrentItem(0);
			break;
		case R.id.btnDown:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leads where the back button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The listener is called with a null view, so it must not use its argument.
			backListener.onClick(null);
			// The key is consumed, so the default finish does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
}
