/*
 * Hosts two recommendation fragments in a ViewPager switched by a two-button radio group: the
 * history tab shows page 0 and the down tab page 1. Launch extras decide what back does. A push
 * message with content clears the activity stack and opens the tab screen with flag "hot", and an
 * "ad" extra of "MainActivity" also opens the tab screen. The activity listens on the event bus
 * from onCreate to onDestroy, and a string event "3" switches to the down tab.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvitia.blog.RecommendFragment5;
import com.belvitia.blog.RecommendFragment6;
import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.common.ActivityStack;
import com.belvitia.listener.PageChangeListener;

import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ComicDIYHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    public ViewPager viewPager;
    private Button backButton;
    private TextView uploadButton;
    private RadioGroup tabGroup;
    private RadioButton historyRadio,downRadio;
    /**
     * The order of these fragments fixes the page indexes used in onCheckedChanged.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public ShelfPagerAdapter pagerAdapter;
    PageChangeListener fragmentListener = new ComicDIYPageListener(this);
    public static String historyTab = "history";
    public static String downTab = "down";

    //PopUpView
    View popupView;
    PopupWindow popupWindow;

    String adId;

    String typeId
            = "4";
    String categoryId
            = "4";

    /**
     * Set only when the launch carried a push message with non-empty content; it changes what back
     * does.
     */
    Boolean fromPush = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_home);
        fragments.add(new RecommendFragment5());
        fragments.add(new RecommendFragment6());
        // The push message arrives as a serializable extra under "key_message".
        MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra(
                "key_message");
        if (message != null){
            String content = message.getContent();
            if (!TextUtils.isEmpty(content)){
                try{
                    fromPush = true;
                    com.umeng.a.f.b(this, "circle_new",getString(R.string.push_umeng_diy));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        adId = getIntent().getStringExtra("ad");

        // Views must be bound before selectTab, which checks the radio buttons.
        loadClicksInfo();
        //default UI selected.
        selectTab(historyTab);

        // Registered after the views exist, since an event calls selectTab.
        EventBus.getDefault().register(this);
    }


    private void loadClicksInfo()
    {
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new ComicDIYBackListener(this));

        uploadButton = (TextView) findViewById(R.id.btnUpload);
        uploadButton.setOnClickListener(new ComicDIYUploadListener(this));

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
        historyRadio = (RadioButton) findViewById(R.id.btnHistory);
        downRadio= (RadioButton) findViewById(R.id.btnDown);
        tabGroup.setOnCheckedChangeListener(this);

        new ShelfPagerAdapter(getSupportFragmentManager(), viewPager,fragments).setPageListener(fragmentListener);
    }

    /**
     * 加注图片显示Pop
     */
    private void showWallpaperPopup(){
        // 一个自定义的布局，作为显示的内容
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // The popup is full width with content height and is focusable through the last
        // constructor argument. It is shown at the bottom centre of wall_paper_main, and the
        // cancel button and touches on its content go to dismiss listeners.
        popupView = inflater.inflate(R.layout.pop_wallpaper, null);
        Button btnCancel = (Button) popupView.findViewById(R.id.btn_cancel);

        // 创建PopupWindow实例，宽度充满，高度自适应
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        fixPopupWindowAnchor(popupWindow);

        btnCancel.setOnClickListener(new ComicDIYDismissListener(this));
        popupView.setOnTouchListener(new ComicDIYTouchDismissListener(this));

        //显示在底部
        popupWindow.showAtLocation((View) this.findViewById(R.id.wall_paper_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 选中对应的Tab
     */
    public void selectTab(String tab){
        // Checking a radio button fires onCheckedChanged, which moves the pager. The isChecked
        // guard avoids a redundant change, and unknown tab names do nothing.
        if (historyTab.equals(tab)) {
            if (!historyRadio.isChecked()) {
                historyRadio.setChecked(true);
            }
        }
        else if (downTab.equals(tab)){
            if (!downRadio.isChecked()){
                downRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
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
        // Only the string "3" is handled; other string events are ignored.
        if ("3".equals(event)){
            selectTab(downTab);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // The push and ad checks are independent of each other, and the screen finishes in
            // every case.
            if (fromPush){
                Intent intent = new Intent(this,TabSelectActivity.class);
                intent.putExtra("flag","hot");
                // Clears every tracked activity before starting the tab screen, so the user lands
                // there instead of on the old stack.
                ActivityStack.getInstance().finishAllActivities();
                startActivity(intent);
            }
            if ("MainActivity".equals(adId)){
                startActivity(new Intent(this,TabSelectActivity.class));
            }
            ComicDIYHomeActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
