/*
 * Shows two video tabs, play history and collection, as fragments in a ViewPager driven by a
 * RadioGroup. onCreate fills the fragment list in page order before loadClicksInfo hands it to
 * ShelfPagerAdapter and selects the collection tab by default. Checking a radio button moves the
 * pager to page 0 or 1, and page changes are reported to MineVideosPageListener.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.blog.VideoCollectionFragment;
import com.belvitia.blog.VideoHistoryFragment;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.listener.PageChangeListener;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的视频
 */
public class MineVideosActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Public static and not final; selectTab compares against these values with equals.
     */
    public static String           HISTORY_TAG = "history";
    public static String           COLLECTION_TAG = "collection";
    public RelativeLayout          rootView; // 根view
    public ViewPager               viewPager; // 选项卡
    private RadioGroup             tabGroup;
    private RadioButton            historyButton; // 播放历史
    private RadioButton            collectionButton; // 我的收藏

    private DatabaseHelper         dataStore;
    
    /**
     * The list order sets the page index: history is 0 and collection is 1, matching
     * onCheckedChanged.
     */
    public List<Fragment>          fragments = new ArrayList<Fragment>();
    /**
     * Built at field initialization with this activity and handed to the adapter in
     * loadClicksInfo.
     */
    PageChangeListener             pageListener = new MineVideosPageListener(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_videos);

        fragments.add(new VideoHistoryFragment());
        fragments.add(new VideoCollectionFragment());
        
        dataStore = DatabaseHelper.getInstance(this);
        dataStore.open();
        
        loadClicksInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 查找控件并初始化选项卡
     */
    private void loadClicksInfo() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
        historyButton = (RadioButton) findViewById(R.id.btnHistory);
        collectionButton = (RadioButton) findViewById(R.id.btnCollection);
        tabGroup.setOnCheckedChangeListener(this);
        // The adapter instance is not kept; only its page listener is set.
        new ShelfPagerAdapter(getSupportFragmentManager(), viewPager, fragments).setPageListener(pageListener);
        // Checking the collection button fires onCheckedChanged, which moves the pager to page 1.
        // This only works because the checked-change listener is set above.
        selectTab(COLLECTION_TAG); // 默认选中我的收藏选项卡
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btnHistory: // 播放历史
                viewPager.setCurrentItem(0);
                break;
            case R.id.btnCollection: // 我的收藏
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * 选中指定的选项卡
     * 
     * @param tag
     */
    public void selectTab(String tag) {
        if (HISTORY_TAG.equals(tag)) { // 选择播放历史
            // When the tab is already checked, nothing happens, so the com.umeng.a.f.b call with
            // the tab label runs only on a real change.
            if (!historyButton.isChecked()) {
                historyButton.setChecked(true);
                com.umeng.a.f.b(this, "video_click", getString(R.string.tab_history));
            }
        } else if (COLLECTION_TAG.equals(tag)) { // 选择我的收藏
            if (!collectionButton.isChecked()) {
                collectionButton.setChecked(true);
                com.umeng.a.f.b(this, "video_click", getString(R.string.tab_collection));
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        boolean flag = false;
        // Only the first back event finishes the screen; held-key repeats and all other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) { // 返回上一界面
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, keyEvent);
        }
        return flag;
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: // 返回
                finish();
                break;
            default:
                break;
        }
    }
}
