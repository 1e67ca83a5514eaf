/*
 * Shows a ticket log screen whose ViewPager holds two pages when the "type" extra is "daodan" and
 * three pages otherwise, with the title and labels chosen to match. A radio group and the pager
 * are kept in step: checking a tab moves the pager, and selecting a page checks the matching tab.
 * A notice image is laid over the top-right corner automatically when the stored version code for
 * the type is missing or older than the running one. The right button toggles that image, and any
 * touch-down removes it.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.blog.DaodanTicketFragment;
import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.listener.PageChangeListener;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.LogUtils;
import com.umeng.a.f;

import java.util.ArrayList;
import java.util.List;

public class DaodanActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        PageChangeListener
{
    /**
     * Tab names accepted by selectTab. Each one maps to a radio button and to pager index 0, 1 or
     * 2.
     */
    public static String RECHARGE_TAB = "recharge";
    public static String CONSUME_TAB = "consume";
    public static String OVERTIME_TAB = "overtime";

    private TextView titleView;
    private TextView rightButton;
    private RadioGroup tabGroup;
    private RadioButton rechargeTab;
    private RadioButton consumeTab;
    private RadioButton overtimeTab;
    private View tabLine;
    private ViewPager viewPager;
    RelativeLayout rootView;
    ImageView noticeImage;
    private String pageType = "";
    /**
     * True while the notice image is meant to be on screen. The right button flips it and
     * removeNotice clears it.
     */
    boolean noticeShown = false;

    /**
     * Pager pages in tab order, so list index i belongs to the i-th tab.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daodan);
        // The type is read once and stored. "daodan" picks the two-tab layout; any other value,
        // including null, picks the three-tab one.
        pageType = getIntent().getStringExtra("type");
        findViews();
        initTabs(pageType);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void findViews()
    {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        titleView = (TextView) findViewById(R.id.title);
        rightButton = (TextView) findViewById(R.id.btnRight_tv);
        rightButton.setOnClickListener(this);
        tabGroup = (RadioGroup) findViewById(R.id.radiogroup);
        tabGroup.setOnCheckedChangeListener(this);
        rechargeTab = (RadioButton) findViewById(R.id.tab_recharge);
        consumeTab = (RadioButton) findViewById(R.id.tab_consume);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    /**
     * Sets the title, button label and fragments for the chosen type and attaches the pager. It
     * then shows the notice when needed, based on a per-type version code.
     */
    private void initTabs(String type)
    {
        rightButton.setVisibility(View.VISIBLE);
        if (TextUtils.equals(type, "daodan"))
        {
            titleView.setText(getString(R.string.daodan_log));
            rightButton.setText(getString(R.string.daodan) + "？");
            rechargeTab.setText(getString(R.string.recharge_log));
            fragments.add(DaodanTicketFragment.newInstance(1));
            fragments.add(DaodanTicketFragment.newInstance(2));
        }
        else
        {
            // overtimeTab and tabLine are looked up only in this branch, so they stay null for
            // "daodan". The third tab can only be selected when a third page exists.
            overtimeTab = (RadioButton) findViewById(R.id.tab_overTime);
            tabLine = findViewById(R.id.line);
            overtimeTab.setVisibility(View.VISIBLE);
            tabLine.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.ticket_log));
            rightButton.setText(getString(R.string.mhjuan) + "？");
            rechargeTab.setText(getString(R.string.get_ticket_log));

            fragments.add(DaodanTicketFragment.newInstance(3));
            fragments.add(DaodanTicketFragment.newInstance(4));
            fragments.add(DaodanTicketFragment.newInstance(9));
        }
        ShelfPagerAdapter adapter = new ShelfPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        adapter.setPageListener(this);
        viewPager.setAdapter(adapter);
        // Each type keeps its own stored version code. A stored 0 shows the notice and stores the
        // current code, for example 25. A later launch on 25 shows nothing, and running 26 shows
        // it once more.
        int oldDaodanCode = getIntPref("oldVersionCode_daodan", 0);
        int oldTicketCode = getIntPref("oldVersionCode_ticket", 0);
        int versionCode = AppUtils.getVersionCode(this);
        if (TextUtils.equals(type, "daodan"))
        {
            if (oldDaodanCode == 0 || versionCode > oldDaodanCode)
            {
                putIntPref("oldVersionCode_daodan", versionCode);
                showNotice(type);
                noticeShown = true;
            }
        }
        else
        {
            if (oldTicketCode == 0 || versionCode > oldTicketCode)
            {
                putIntPref("oldVersionCode_ticket", versionCode);
                showNotice(type);
                noticeShown = true;
            }
        }
    }

    private void showNotice(String type)
    {
        // The image view is created once and reused; only its drawable changes with the type.
        if (noticeImage == null)
        {
            noticeImage = new ImageView(this);
            noticeImage.setOnClickListener(new RemoveViewClickListener2(this));
        }

        if (TextUtils.equals(type, "daodan"))
        {
            // A failure to decode the notice drawable with OutOfMemoryError is caught, and the
            // screen stays up without the notice.
            try
            {
                noticeImage.setImageResource(R.drawable.daodan_notice);
                addNoticeView(noticeImage);
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                noticeImage.setImageResource(R.drawable.manhuajuan_notice);
                addNoticeView(noticeImage);
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            }
        }
    }

    private void addNoticeView(ImageView noticeImage)
    {
        if (rootView != null)
        {
            rootView.addView(noticeImage);
            // addView without parameters gives the child RelativeLayout.LayoutParams generated by
            // the parent, which is why this cast holds. The image is then pinned to the top-right
            // with 3 dp top and right margins.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noticeImage.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, DensityUtils.dpToPx(this, 3), DensityUtils.dpToPx(this, 3), 0);
            noticeImage.setLayoutParams(params);
        }

    }

    private void removeNotice()
    {
        // Does nothing until the notice image has been created.
        if (rootView != null && noticeImage != null)
        {
            rootView.removeView(noticeImage);
            noticeShown = false;
        }

    }

    @Override
    protected void onStatUploaded(String requestData, int requestCode)
    {
        super.onStatUploaded(requestData, requestCode);
        // Only a null response is handled here, with a toast.
        if (requestData == null)
        {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        f.b(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        f.a(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the screen. true is returned for every key, so no key reaches the base
        // class.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                f.b(DaodanActivity.this, "vip_center", getString(R.string.back_up) + "click");
                finish();
                break;
            case R.id.btnRight_tv:
                if (TextUtils.equals(pageType, "daodan"))
                {
                    f.b(DaodanActivity.this, "vip_center", getString(R.string.daodan) + "?click");
                }
                else
                {
                    f.b(DaodanActivity.this, "vip_center", getString(R.string.mhjuan) + "?click");
                }
                LogUtils.log("demo_user", "isShow=================" + noticeShown);
                if (!noticeShown)
                {
                    showNotice(pageType);
                }
                else
                {
                    removeNotice();
                }

                noticeShown = !noticeShown;
                break;
        }
    }

    public void selectTab(String tabName)
    {
        // The isChecked guards end the round trip: checking a tab moves the pager, and the
        // resulting page selection comes back here with a tab that is already checked.
        if (TextUtils.equals(tabName, RECHARGE_TAB))
        {
            if (!rechargeTab.isChecked())
                rechargeTab.setChecked(true);
        }
        else if (TextUtils.equals(tabName, CONSUME_TAB))
        {
            if (!consumeTab.isChecked())
                consumeTab.setChecked(true);
        }
        else if (TextUtils.equals(tabName, OVERTIME_TAB))
        {
            if (!overtimeTab.isChecked())
                overtimeTab.setChecked(true);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Tab ids map to pager indexes 0, 1 and 2, the same order as the fragments list.
        if (checkedId == R.id.tab_recharge)
        {
            viewPager.setCurrentItem(0);
        }
        else if (checkedId == R.id.tab_consume)
        {
            viewPager.setCurrentItem(1);
        }
        else if (checkedId == R.id.tab_overTime)
        {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // position + 1 turns the 0-based page into the tab number, so page 0 selects the recharge
        // tab.
        switch (position + 1)
        {
            case 1:
                selectTab(RECHARGE_TAB);
                f.b(DaodanActivity.this, "vip_center", getResources().getString(R.string.recharge_log) + "tab");
                break;
            case 2:
                selectTab(CONSUME_TAB);
                f.b(DaodanActivity.this, "vip_center", getResources().getString(R.string.vip_expense) + "tab");
                break;
            case 3:
                selectTab(OVERTIME_TAB);
                f.b(DaodanActivity.this, "vip_center", getResources().getString(R.string.over_time_log) + "tab");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Any touch-down anywhere on the screen removes the notice before the event is
                // dispatched, and the event is always passed on.
                removeNotice();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
