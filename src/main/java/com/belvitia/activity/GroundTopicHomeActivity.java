/*
 * Shows recommended topic types as a row of scrollable tabs above a ViewPager with one topic-list
 * page per type. onCreate binds the views and, only when the network is available, requests the
 * list with request code 108. onStatUploaded parses the "recommendtopictypelist" inside "info",
 * appends it to topics, and then builds the tabs and the pages from that list. As a result, tab i,
 * child i of tabContainer and page i all belong to topics.get(i). Tab clicks and page changes go
 * to listener objects given this activity, and selectTab keeps the chosen tab centred and marked.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.blog.TopicListFragment;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题首页
 *
 */
public class GroundTopicHomeActivity extends BaseActivity {
    /**
     * The <code>ViewPager</code> that will host the section contents.
     */
    ViewPager viewPager;
    /**
     * Holds one inflated tab per topic; a tab's child index is also its topic index and page
     * index.
     */
    LinearLayout tabContainer;
    /**
     * 用户栏目内容容器
     */
    private ColumnHorizontalScrollView columnScrollView;
    /**
     * 其他栏目内容容器
     */
    LinearLayout moreColumnsLayout;
    /**
     * 左阴影部分
     */
    public ImageView shadeLeft;
    /**
     * 右阴影部分
     */
    public ImageView shadeRight;
    /**
     * 整个布局
     */
    RelativeLayout columnLayout;
    /**
     * 栏目内容点击按钮
     */
    private ImageView moreColumnsButton;
    /**
     * 返回按钮
     */
    private Button backButton;
    /**
     * 栏目选择的宽度
     */
    private int tabWidth = 0;
    /**
     * One TopicListFragment per topic, in topics order; the adapter holds this same list, not a
     * copy.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * This list only grows: each successful reply is appended, and nothing here clears it.
     */
    private ArrayList<TopicType> topics = new ArrayList<TopicType>();
    /**
     * Set by selectTab and read by setupTabs to mark which tab starts selected.
     */
    private int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ground_topic_home);

        // 80 dp converted to pixels, for example 240 px at a density of 3.0.
        tabWidth = DensityUtils.dpToPx(this, 80);
        // 点击事件
        loadClicksInfo();
        loadTopics();
    }

    /**
     * 加载点击事件
     */
    private void loadClicksInfo() {
        // 返回点击
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(new CloseTopicClickListener(this));
        // 栏目按钮的点击事件
        columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        tabContainer = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        moreColumnsLayout = (LinearLayout) findViewById(R.id.ll_more_columns);
        columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
        moreColumnsButton = (ImageView) findViewById(R.id.button_more_columns);
        moreColumnsButton.setOnClickListener(new OpenChannelClickListener(this));
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        shadeLeft = (ImageView) findViewById(R.id.shade_left);
        shadeRight = (ImageView) findViewById(R.id.shade_right);
    }

    /**
     * 加载推荐话题类型列表
     */
    private void loadTopics() {
        // Without a network nothing is requested and no message is shown, so the tabs and pages
        // stay empty.
        if (CommonUtils.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "1");
                jsonObject.put("pageindex", "1");
                jsonObject.put("positiontype", "4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            extraParams.clear();
            // The 108 passed here is the status that onStatUploaded switches on.
            requestEncryptedPostSilent(
                    "http://api.comics.example/comic_v2/blogrecommendlist",
                    jsonObject.toString(), false, 108);
        }
    }

    @Override
    protected void onStatUploaded(String result, int status) {
        super.onStatUploaded(result, status);
        if (result == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            switch (status) {
                case 108:
                    // 判断返回来的状态
                    String code = CommonUtils.getJsonValue(result, "code");
                    if ("200".equals(code)) {
                        String info = CommonUtils.getJsonValue(result, "info");
                        // Requires at least two characters, so an empty info value is skipped,
                        // while "{}" or "[]" still passes.
                        if (info.length() >= 2) {
                            List<TopicType> topicItem = JsonUtils.fromJson(CommonUtils.getJsonValue(info,
                                    "recommendtopictypelist"), new TopicItemListTypeToken(this).getType());
                            if (topicItem != null) {
                                // The whole accumulated list, not only the new items, is then used
                                // to rebuild both the tabs and the pages.
                                topics.addAll(topicItem);
                                setupTabs();
                                setupPager();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 选中tab并将其滚动到居中位置
     *
     * @param columnIndex
     */
    void selectTab(int columnIndex) {
        this.selectedIndex = columnIndex;
        View checkView = tabContainer.getChildAt(columnIndex);
        // This local width is the tab's measured width and shadows the field.
        int tabWidth = checkView.getMeasuredWidth();
        int tabLeft = checkView.getLeft();
        // This offset puts the tab's centre at the screen's centre: a tab at left 480 px, 240 px
        // wide, on a 1080 px screen gives 480 + 120 - 540 = 60.
        int scrollX = tabLeft + tabWidth / 2 - screenWidth / 2;
        columnScrollView.smoothScrollTo(scrollX, 0);
        // 判断是否选中
        for (int j = 0; j < tabContainer.getChildCount(); j++) {
            View tab = tabContainer.getChildAt(j);
            if (j == columnIndex) {
                tab.setSelected(true);
            } else {
                tab.setSelected(false);
            }
        }
    }

    /**
     * 为每个话题类型创建页面并设置到viewPager
     */
    private void setupPager() {
        // The list is cleared and refilled in place, and the adapter sees this because it shares
        // the list.
        fragments.clear();
        int count = topics.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            // Each page gets its topic's "name" and "id" as fragment arguments.
            data.putString("name", topics.get(i).name);
            data.putString("id", topics.get(i).id);
            TopicListFragment fragment = new TopicListFragment();
            fragment.setArguments(data);
            fragments.add(fragment);
        }
        TopicPagerAdapter adapter = new TopicPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * tab页切换时跟着变化
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new TopicPageChangeListener(this);

    /**
     * viewpage适配
     */
    public class TopicPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<Fragment> fragments;

        public TopicPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        public TopicPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.fragmentManager = fm;
            // Stores the caller's list itself, so later changes to that list reach the adapter.
            this.fragments = fragmentList;
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and re-create every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                // Running the removals at once means the pager's tag lookup finds no old fragment,
                // so getItem is asked for the new ones.
                fragmentManager.executePendingTransactions();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

    }

    /**
     * 设置其他栏目点击中的数据
     */
    private void setupTabs() {
        // Cleared first, so a rebuild from the accumulated list does not add to the tabs already
        // shown.
        tabContainer.removeAllViews();
        int count = topics.size();

        columnScrollView.setParam(this, screenWidth, tabContainer, shadeLeft, shadeRight, moreColumnsLayout, columnLayout);
        for (int i = 0; i < count; i++) {
            // Each tab is tabWidth pixels wide and as tall as its container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            // Inflated without a parent, so the layout params come from the addView call below.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ground_topic_tab_item, null);
            TextView textView = (TextView) layout.findViewById(R.id.textView);
            textView.setText(topics.get(i).name);

            if (selectedIndex == i) {
                layout.setSelected(true);
            }

            layout.setOnClickListener(new TopicTabClickListener(this));
            // Added at index i, so child order matches the order of topics and pages.
            tabContainer.addView(layout, i, params);
        }

    }

    /**
     * Target of the JSON parsing; only id and name are read.
     */
    class TopicType {
        public String id;
        public String name;
    }
}
