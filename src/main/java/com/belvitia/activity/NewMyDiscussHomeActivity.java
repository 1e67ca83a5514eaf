/*
 * Hosts three fragments in a ViewPager and keeps a RadioGroup of tabs in step with it. Checking a
 * tab moves the pager in onCheckedChanged, and page changes are passed to
 * NewDiscussHomePageListener through the pager adapter. The Intent extra "flag" picks the first
 * tab: 0 or a missing extra opens history, and any other value opens drafts. The order of the
 * fragment list must match pager indices 0, 1 and 2, which the tab mapping uses.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvitia.blog.BlogFeedFragment;
import com.belvitia.blog.BlogListFragment;
import com.belvitia.blog.DiscussDraftFragment;
import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.listener.PageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class NewMyDiscussHomeActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	public ViewPager viewPager;
	private RadioGroup tabGroup;
	private RadioButton historyButton;
	private RadioButton collectionButton;
	public Button backButton;
	private RadioButton draftButton;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	PageChangeListener pageChangeListener = new NewDiscussHomePageListener(this);
	
	public static String collectionTab = "collection";
	public static String historyTab = "history";
	public static String draftTab = "draft";
	private int initialTab;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.newactivity_home_mydiscuss);
		// Order fixes the pager indices: 0 for the history tab, 1 for collection, 2 for draft.
		fragments.add(new BlogListFragment());
		fragments.add(new BlogFeedFragment());
		fragments.add(new DiscussDraftFragment());
		initViews();
		// Defaults to 0 when the extra is absent.
		initialTab = getIntent().getIntExtra("flag", 0);
		if (initialTab==0) {
			selectTab(historyTab);
		}else {
			selectTab(draftTab);
		}
	}

	private void initViews() {
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(new NewDiscussHomeBackClickListener(this));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
		historyButton = (RadioButton) findViewById(R.id.btnHistory);
		collectionButton = (RadioButton) findViewById(R.id.btnCollection);
		draftButton = (RadioButton) findViewById(R.id.btnDraft);
		tabGroup.setOnCheckedChangeListener(this);
		// The adapter gets the pager and the fragment list; it is not kept in a field here.
		ShelfPagerAdapter pagerAdapter = new ShelfPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
		pagerAdapter.setPageListener(pageChangeListener);
	}

	/**
	 * Checking a radio button fires onCheckedChanged, which moves the pager. An unknown tab name
	 * or an already checked button does nothing.
	 */
	public void selectTab(String tab) {
		if (historyTab.equals(tab)) {
			if (!historyButton.isChecked()) {
				historyButton.setChecked(true);
			}
		}else if (collectionTab.equals(tab)) {
			if (!collectionButton.isChecked()) {
				collectionButton.setChecked(true);
			}
		}else if (draftTab.equals(tab)) {
			if (!draftButton.isChecked()) {
				draftButton.setChecked(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int radionBrtn) {
		// Maps each button id to its fragment index; other ids leave the pager where it is.
		switch (radionBrtn) {
		case R.id.btnHistory:
			viewPager.setCurrentItem(0);
			break;
		case R.id.btnCollection:
			viewPager.setCurrentItem(1);
			break;
		case R.id.btnDraft:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
}
