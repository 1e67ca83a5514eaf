/*
 * Hosts two CommunityComicFragment pages for one community and section in a ViewPager switched by
 * two radio buttons. onCreate takes the community and section ids from a push message's JSON
 * content or from intent extras, builds both pages from them, wires the views and opens the first
 * page. selectTab checks a radio button, and onCheckedChanged moves the pager to match. The
 * EventBus strings "3" or "4" switch to the second page, and a back press after a push opening
 * restarts navigation at TabSelectActivity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvitia.blog.CommunityComicFragment;
import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.common.ActivityStack;
import com.belvitia.listener.PageChangeListener;
import com.belvitia.utils.JsonUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityTabActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Tab keys accepted by selectTab: TAB_HISTORY selects page 0 and TAB_DOWN page 1.
	 */
	public static String TAB_HISTORY = "history";
	public static String TAB_DOWN = "down";
	private Button backButton;
	private TextView uploadButton;
	public ViewPager viewPager;
	private RadioGroup tabGroup;
	private RadioButton historyButton, downButton;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	public ShelfPagerAdapter tabPageHelper;
	String communityId = "";
	String sectionId = "";
	/**
	 * Becomes true when a push message with content arrives, which changes what the back key does.
	 */
	Boolean fromPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wall_paper);
		// A push message, when present, takes priority over the plain communityid and
		// communitysectionid extras.
		MiPushMessage miPush = (MiPushMessage) getIntent().getSerializableExtra("key_message");
		String content = null;
		if (null != miPush) {
			content = miPush.getContent();
			if (!TextUtils.isEmpty(content)) {
				try {
					// Set before parsing, so a parse failure still counts as a push opening.
					fromPush = true;
					communityId = JsonUtils.getField(content, "communityid");
					sectionId = JsonUtils.getField(content, "communitysectionid");
					// Any exception while parsing or comparing is caught below and leaves the ids
					// as far as they were read.
					if (communityId.equals("2")) {
						com.umeng.a.f.b(this, "circle_new", getString(R.string.push_umeng_tab_community2));
					} else if (communityId.equals("6")) {
						com.umeng.a.f.b(this, "circle_new", getString(R.string.push_umeng_tab_community6));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			communityId = getIntent().getStringExtra("communityid");
			sectionId = getIntent().getStringExtra("communitysectionid");
		}
		// Both pages share the ids; the third argument, "1" or "2", differs and matches pager
		// positions 0 and 1.
		fragments.add(CommunityComicFragment.isClickRecorded(communityId, sectionId, "1"));
		fragments.add(CommunityComicFragment.isClickRecorded(communityId, sectionId, "2"));
		initViews();
		// Needs the buttons bound by initViews; checking the history button fires
		// onCheckedChanged, which sets pager item 0.
		selectTab(TAB_HISTORY);
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(new CommunityTabCloseClickListener(this));
		uploadButton = (TextView) findViewById(R.id.btnUpload);
		uploadButton.setOnClickListener(new CommunityTabWriteClickListener(this));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
		historyButton = (RadioButton) findViewById(R.id.btnHistory);
		downButton = (RadioButton) findViewById(R.id.btnDown);
		tabGroup.setOnCheckedChangeListener(this);
		// The adapter gets the pager and fragment list; pageListener is already set because field
		// initializers run before onCreate.
		ShelfPagerAdapter tabPageHelper = new ShelfPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
		tabPageHelper.setPageListener(pageListener);
	}

	public void selectTab(String type) {
		if (TAB_HISTORY.equals(type)) {
			// Checking is skipped when already checked, so no redundant change callback fires.
			if (!historyButton.isChecked())
				historyButton.setChecked(true);
		} else if (TAB_DOWN.equals(type)) {
			if (!downButton.isChecked())
				downButton.setChecked(true);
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
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(String event) {
		// Both "3" and "4" lead to the second page; other strings are ignored.
		if ("3".equals(event) || "4".equals(event)) {
			selectTab(TAB_DOWN);
		}
	}

	/**
	 * Created at construction with a reference to this activity, before onCreate runs.
	 */
	PageChangeListener pageListener = new TabSwitchListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After a push opening, all stacked activities are finished and TabSelectActivity
			// starts with flag "hot"; the key is consumed either way.
			if (fromPush) {
				Intent intent = new Intent(this, TabSelectActivity.class);
				intent.putExtra("flag", "hot");
				ActivityStack.getInstance().finishAllActivities();
				startActivity(intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
