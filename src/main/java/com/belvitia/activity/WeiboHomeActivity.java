/*
 * Hosts a two-page ViewPager of blog fragments that stays in step with a radio-button tab bar,
 * plus a bell badge and a search bar. The badge shows the sum of unread private messages from a
 * RongIM listener and notice counts parsed from type 107 responses in onStatUploaded. Polling runs
 * between onResume and onPause. The search bar is shown only when the user's roles grant it, and
 * while shown, vertical swipes hide or reveal it.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.NoticeListBean;
import com.belvitia.bean.WeiboDetailBean;
import com.belvitia.blog.BlogSquareFragment;
import com.belvitia.blog.BlogTabFragment;
import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.listener.PageChangeListener;
import com.belvitia.account.UserSession;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class WeiboHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        PageChangeListener {

    private ViewPager viewPager;
    /**
     * List order defines page indexes: 0 is BlogTabFragment and 1 is BlogSquareFragment, matching
     * the tab and page mapping in onCheckedChanged and onPageSelected.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private RadioGroup radioGroup;
    /**
     * These are static so that the static selectTab can reach them; they are valid only after
     * onCreate has run.
     */
    public static RadioButton bookShopButton, bookRackButton, groundButton;
    private String defaultTab;
    public static String attentionTag = "weibo_attention";
    public static String hotTag = "weibo_hot";
    public static String groundTag = "weibo_ground";
    private LinearLayout searchLayoutBg;
    private RelativeLayout searchLayout;
    long backPressTime = 0;
    Handler handler = new Handler();
    private Runnable refreshRunnable;
    private boolean searchVisible = false;
    private ImageView ringButton;
    private TextView ringCountView;
    private int followCount = 0;
    private int messageCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_home);
        //显示引导提示
        showPromptDialog(34527);
        com.umeng.a.f.b(this, "weibo", getResources().getString(R.string.umeng_weibo_home));
        findViewById(R.id.btnUpload).setOnClickListener(new WeiboHomeNoticeSendListener(this));
        ringButton = (ImageView) findViewById(R.id.ring);
        ringButton.setOnClickListener(new WeiboHomeRingListener(this));
        ringCountView = (TextView) findViewById(R.id.ring_count);
        ringCountView.setVisibility(View.GONE);
        fragments.add(new BlogTabFragment());
        fragments.add(new BlogSquareFragment());
        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        bookShopButton = (RadioButton) findViewById(R.id.bar_bookshop);
        bookRackButton = (RadioButton) findViewById(R.id.bar_bookrack);
        groundButton = (RadioButton) findViewById(R.id.bar_ground);
        searchLayoutBg = (LinearLayout) findViewById(R.id.search_layout_bg);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(new WeiboHomeSearchListener(this));
        // The check listener and the adapter are set before a tab is checked below, so the
        // setChecked call can switch the pager without viewPager being null.
        radioGroup.setOnCheckedChangeListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ShelfPagerAdapter adapter = new ShelfPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        adapter.setPageListener(this);
        viewPager.setAdapter(adapter);
        //设置默认选中的Tab
        if (!CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            defaultTab = "attention";
        } else {
            defaultTab = "hot";
        }
        if (!TextUtils.isEmpty(defaultTab)) {
            switch (defaultTab) {
                case "attention":
                    bookRackButton.setChecked(true);
                    break;
                case "talent":
                    break;
                case "hot":
                    bookRackButton.setChecked(true);
                    break;
                default:
                    bookRackButton.setChecked(true);
                    break;
            }
        }
        loadClicksInfo();
    }

    // ---------------------------------------- 初始化小铃铛监听信息
    private void loadClicksInfo() {
        // Without a RongIM instance, no listener is registered and the badge reflects only the
        // polled notice counts; only private conversations are counted.
        if (RongIM.getInstance() == null) return;
        // 私聊消息数量监听
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new UnreadCountListener(), Conversation.ConversationType.PRIVATE);
    }

    /**
     * 启动轮询处理线程
     */
    private void startPolling() {
        // The runnable is created once and reused, so stopPolling can remove the same instance
        // from the handler queue.
        if (refreshRunnable == null) {
            refreshRunnable = new WeiboNoticePollRunnable(this);
        }
        handler.post(refreshRunnable);
    }

    /**
     * 停止轮询
     */
    private void stopPolling() {
        // removeCallbacks only drops queued posts of this runnable; a run already in progress is
        // not interrupted.
        if (refreshRunnable != null) handler.removeCallbacks(refreshRunnable);
    }

    /**
     * 返回JSON数据
     */
    @Override
    protected void onStatUploaded(String url, int type) {
        super.onStatUploaded(url, type);
        // The url argument holds the response body, which is parsed as JSON below.
        if (url == null) return;
        switch (type) {
            case 107:
                try {
                    // The badge changes only when the code field is "200"; otherwise it keeps its
                    // previous state.
                    if ("200".equals(CommonUtils.getJsonValue(url, "code"))) {
                        NoticeListBean noticeListBean = new NoticeListBean();
                        String info = JsonUtils.getString(url, "info");
                        noticeListBean = JsonUtils.parseObject(info, NoticeListBean.class);
                        // A non-numeric or null count makes Integer.valueOf throw, and the empty
                        // catch leaves followCount and the badge unchanged.
                        int commentNum = Integer.valueOf(noticeListBean.replynum).intValue()
                                + Integer.valueOf(noticeListBean.praisenum).intValue()
                                + Integer.valueOf(noticeListBean.atnum).intValue()
                                + Integer.valueOf(noticeListBean.noticenum).intValue();
                        followCount = Integer.valueOf(noticeListBean.follownum).intValue() + commentNum;
                        // Example: messageCount 3 and followCount 97 give 100, which shows "99+";
                        // a sum of 5 shows "5"; a sum of 0 hides the badge. UnreadCountListener
                        // uses the same thresholds and must stay in step with this block.
                        if (messageCount + followCount > 99) {
                            ringCountView.setVisibility(View.VISIBLE);
                            ringCountView.setText("99+");
                        } else if (messageCount + followCount > 0) {
                            ringCountView.setVisibility(View.VISIBLE);
                            ringCountView.setText(String.valueOf(messageCount + followCount));
                        } else {
                            ringCountView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Check ids other than bar_bookrack and bar_ground leave the pager where it is.
        if (checkedId == R.id.bar_bookrack) {
            viewPager.setCurrentItem(0);
            com.umeng.a.f.b(this, "weibo", getResources().getString(R.string.umeng_weibo_attention));
        } else if (checkedId == R.id.bar_ground) {
            viewPager.setCurrentItem(1);
        }
    }

    public static void selectTab(String tag) {
        // Checks by reference first and then with equals; the isChecked guard avoids a redundant
        // setChecked when a page swipe calls back into this method.
        if (tag == attentionTag || tag.equals(attentionTag)) {
            if (!bookRackButton.isChecked()) bookRackButton.setChecked(true);
        }
        else if (tag == groundTag || tag.equals(groundTag)) {
            if (!groundButton.isChecked()) groundButton.setChecked(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A first back press returns false without reaching the superclass; repeated presses and
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The index is shifted by one, so case 1 is page 0, which selects the attention tab, and
        // case 2 is page 1, which selects the ground tab.
        switch (position + 1) {
            case 1:
                selectTab(attentionTag);
                break;
            case 2:
                selectTab(groundTag);
                break;
            default:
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
        stopPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.f.b(this);
        // 是否显示搜索框
        searchVisible = isSearchVisible();
        LogUtils.log("是否显示搜索框", "" + searchVisible);
        // The role check runs on every resume, so a change in roles takes effect the next time the
        // screen returns.
        if (searchVisible) {
            searchLayoutBg.setVisibility(View.VISIBLE);
        } else {
            searchLayoutBg.setVisibility(View.GONE);
        }
        // 启动轮询处理线程
        startPolling();
    }

    float downY = 0;
    float moveY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Touches are only tracked while the search bar is allowed; the event is always passed
            // to the superclass so that child views still receive it.
            if (searchVisible) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveY = ev.getY();
                        // Example: down at y=500 and move to y=460 gives 40, which is over 30, so
                        // the bar hides; moving to y=540 gives -40, so the bar shows again.
                        if (downY - moveY > 30) {// 上滑
                            searchLayoutBg.setVisibility(View.GONE);
                        } else if (downY - moveY < -30) {// 下滑
                            searchLayoutBg.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return super.dispatchTouchEvent(ev);
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 是否显示搜索框
     */
    private boolean isSearchVisible() {
        boolean result = false;
        try {
            int size = 0;
            // Null or empty roles mean no search bar.
            if (UserSession.roles == null || UserSession.roles.size() == 0) {
                return result;
            } else {
                size = UserSession.roles.size();
            }
            for (int i = 0; i < size; i++) {
                // The first role with userfunctiontype "1" decides alone: own "1" returns true and
                // anything else returns false. No matching role, or an exception such as a null
                // field, returns false.
                if (UserSession.roles.get(i).userfunctiontype.equals("1")) {//搜索
                    if (UserSession.roles.get(i).own.equals("1")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * 私聊监听
     */
    private class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {
        @Override
        public void onMessageIncreased(int count) {
            // Stores the latest unread total and redraws the badge as messageCount plus
            // followCount, using the same thresholds as the notice response.
            messageCount = count;
            if (messageCount + followCount > 99) {
                ringCountView.setVisibility(View.VISIBLE);
                ringCountView.setText("99+");
            } else if (messageCount + followCount > 0) {
                ringCountView.setVisibility(View.VISIBLE);
                ringCountView.setText(String.valueOf(messageCount + followCount));
            } else {
                ringCountView.setVisibility(View.GONE);
            }
        }
    }

    public WeiboDetailBean convertToWeiboDetail(BlogListBean bean){
        // Assigns each field directly, so object-valued fields are shared with the source bean
        // rather than copied; fields not listed keep their defaults.
        WeiboDetailBean weiboDetailBean = new WeiboDetailBean();
        weiboDetailBean.id = bean.id;
        weiboDetailBean.typetagid = bean.typetagid;
        weiboDetailBean.forwardinfo = bean.forwardinfo;
        weiboDetailBean.isfollow = bean.isfollow;
        weiboDetailBean.userlevel = bean.userlevel;
        weiboDetailBean.picurls = bean.picurls;
        weiboDetailBean.forwardcount = bean.forwardcount;
        weiboDetailBean.score = bean.score;
        weiboDetailBean.ats = bean.ats;
        weiboDetailBean.toptype = bean.toptype;
        weiboDetailBean.goodtype = bean.goodtype;
        weiboDetailBean.ispraised = bean.ispraised;
        weiboDetailBean.content = bean.content;
        weiboDetailBean.createtime = bean.createtime;
        weiboDetailBean.replycount = bean.replycount;
        weiboDetailBean.type = bean.type;
        weiboDetailBean.praisecount = bean.praisecount;
        weiboDetailBean.userid = bean.userid;
        weiboDetailBean.topics = bean.topics;
        weiboDetailBean.screenname = bean.screenname;
        weiboDetailBean.profileimageurl = bean.profileimageurl;
        weiboDetailBean.bookinfo = bean.bookinfo;
        weiboDetailBean.forwardsourceid = bean.forwardsourceid;
        weiboDetailBean.usertype = bean.usertype;
        weiboDetailBean.extendinfo = bean.extendinfo;
        return weiboDetailBean;
    }
}
