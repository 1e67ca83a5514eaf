/*
 * Shows a pager of seven daily pages, the last of them today, under a horizontal strip of day tabs
 * that stays in step with the pager. onViewCreated finds the views, fills tabs through buildTabs,
 * inflates one tab view per entry and creates one TopicFragment per entry, so tabs, fragments and
 * tab views share indices. Tab taps and page swipes both end in selectTab, which scrolls and
 * highlights the strip. Once the scroll view reports that its layout is finished, onViewFinish
 * opens yesterday or today.
 */
package com.belvitia.blog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.TimeFormatUtils;
import com.belvitia.widget.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;

public class BookUpdateFragment extends BaseFragment implements ColumnHorizontalScrollView.LayoutFinishListener{
    private RelativeLayout rootLayout;
    private ColumnHorizontalScrollView columnScrollView;
    private ImageView moreColumnsButton;
    RelativeLayout columnLayout;
    /**
     * These are package-private so that TabClickListener can walk the tab views and move the
     * pager.
     */
    LinearLayout tabContainer;
    LinearLayout moreColumnsLayout;
    ViewPager viewPager;
    /**
     * The shadow views are passed to the scroll view together with the column layouts in
     * setupTabBar.
     */
    public ImageView shadowLeft;
    public ImageView shadowRight;

    /**
     * These are the column ids, one per weekday, sent as each page's "id". All seven hold the same
     * value, so the pages differ only by title and date.
     */
    private String weekIdMonday="594";
    private String weekIdTuesday="594";
    private String weekIdWednesday="594";
    private String weekIdThursday="594";
    private String weekIdFriday="594";
    private String weekIdSaturday="594";
    private String weekIdSunday="594";
    private String typeIdOne="1";
    private String typeIdTwo="2";

    /**
     * Tab width in pixels, from 55 dp converted in onViewCreated. It stays 0 until then, and
     * setupTabBar sizes every tab with it.
     */
    private int tabWidth=0;
    /**
     * Holds one page per entry of tabs, in the same order, so the pager index, tab index and
     * tab-view index all match.
     */
    private ArrayList<Fragment> fragments=new ArrayList<>();
    private ArrayList<TabInfo> tabs=new ArrayList<>();
    /**
     * Index of the highlighted tab; setupTabBar marks the tab at this index when it builds the
     * strip.
     */
    private int selectedIndex=0;
    /**
     * Set by onViewFinish during the first half hour after midnight, which makes it open page 5
     * instead of page 6.
     */
    private boolean isEarlyMorning=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_update,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The width must be known before setupTabBar runs.
        tabWidth=DensityUtils.dpToPx(getActivity(),55.0F);
        // The order of these calls matters: the views are looked up first, buildTabs fills tabs,
        // and then setupTabBar and setupPager both iterate over tabs.
        loadClicksInfo();
        buildTabs();
        setupTabBar();
        setupPager();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads views through getView(), so it works only once onCreateView has returned a view, as it
     * has in onViewCreated. Registering this fragment with the scroll view lets the scroll view
     * call onViewFinish.
     */
    private void loadClicksInfo(){
        rootLayout= (RelativeLayout) getView().findViewById(R.id.rootView);
        columnScrollView= (ColumnHorizontalScrollView) getView().findViewById(R.id.mColumnHorizontalScrollView);
        columnScrollView.setLayoutFinishListener(this);
        tabContainer= (LinearLayout) getView().findViewById(R.id.mRadioGroup_content);
        moreColumnsLayout= (LinearLayout) getView().findViewById(R.id.ll_more_columns);
        columnLayout= (RelativeLayout) getView().findViewById(R.id.rl_column);
        moreColumnsButton= (ImageView) getView().findViewById(R.id.button_more_columns);
        moreColumnsButton.setOnClickListener(new OpenChannelListener(this));
        viewPager= (ViewPager) getView().findViewById(R.id.mViewPager);
        shadowLeft= (ImageView) getView().findViewById(R.id.shade_left);
        shadowRight= (ImageView) getView().findViewById(R.id.shade_right);

    }


    // Seven tabs ending with yesterday and today, counted back from the current weekday
    private void buildTabs(){
        // DAY_OF_WEEK is always one of the seven cases, so exactly seven tabs are appended. Today
        // is always index 6 and yesterday index 5, which onViewFinish relies on. Each tab at index
        // i gets date offset i - 6. On a Wednesday, tab 0 is the previous Thursday at -6. The list
        // is cleared first, so a second call still gives seven tabs.
        tabs.clear();
        Calendar calendar=Calendar.getInstance();
        int weekDay=calendar.get(Calendar.DAY_OF_WEEK);
        // Each case lists the six previous weekdays in order and then today. A tab takes the
        // column id of its real weekday, so on a Monday the last tab, labelled today, uses
        // weekIdMonday.
        switch(weekDay){
            case Calendar.SUNDAY:
                tabs.add(new TabInfo("周一",weekIdMonday, TimeFormatUtils.getDateAfterDays(-6)));
                tabs.add(new TabInfo("周二",weekIdTuesday, TimeFormatUtils.getDateAfterDays(-5)));
                tabs.add(new TabInfo("周三",weekIdWednesday, TimeFormatUtils.getDateAfterDays(-4)));
                tabs.add(new TabInfo("周四",weekIdThursday, TimeFormatUtils.getDateAfterDays(-3)));
                tabs.add(new TabInfo("周五",weekIdFriday, TimeFormatUtils.getDateAfterDays(-2)));
                tabs.add(new TabInfo("昨天",weekIdSaturday, TimeFormatUtils.getDateAfterDays(-1)));
                tabs.add(new TabInfo("今天",weekIdSunday, TimeFormatUtils.getDateAfterDays(0)));
                break;
            case Calendar.MONDAY:
                tabs.add(new TabInfo("周二",weekIdTuesday, TimeFormatUtils.getDateAfterDays(-6)));
                tabs.add(new TabInfo("周三",weekIdWednesday, TimeFormatUtils.getDateAfterDays(-5)));
                tabs.add(new TabInfo("周四",weekIdThursday, TimeFormatUtils.getDateAfterDays(-4)));
                tabs.add(new TabInfo("周五",weekIdFriday, TimeFormatUtils.getDateAfterDays(-3)));
                tabs.add(new TabInfo("周六",weekIdSaturday, TimeFormatUtils.getDateAfterDays(-2)));
                tabs.add(new TabInfo("昨天",weekIdSunday, TimeFormatUtils.getDateAfterDays(-1)));
                tabs.add(new TabInfo("今天",weekIdMonday, TimeFormatUtils.getDateAfterDays(0)));
                break;
            case Calendar.TUESDAY:
                tabs.add(new TabInfo("周三",weekIdWednesday, TimeFormatUtils.getDateAfterDays(-6)));
                tabs.add(new TabInfo("周四",weekIdThursday, TimeFormatUtils.getDateAfterDays(-5)));
                tabs.add(new TabInfo("周五",weekIdFriday, TimeFormatUtils.getDateAfterDays(-4)));
                tabs.add(new TabInfo("周六",weekIdSaturday, TimeFormatUtils.getDateAfterDays(-3)));
                tabs.add(new TabInfo("周日",weekIdSunday, TimeFormatUtils.getDateAfterDays(-2)));
                tabs.add(new TabInfo("昨天",weekIdMonday, TimeFormatUtils.getDateAfterDays(-1)));
                tabs.add(new TabInfo("今天",weekIdTuesday, TimeFormatUtils.getDateAfterDays(0)));
                break;
            case Calendar.WEDNESDAY:
                tabs.add(new TabInfo("周四",weekIdThursday, TimeFormatUtils.getDateAfterDays(-6)));
                tabs.add(new TabInfo("周五",weekIdFriday, TimeFormatUtils.getDateAfterDays(-5)));
                tabs.add(new TabInfo("周六",weekIdSaturday, TimeFormatUtils.getDateAfterDays(-4)));
                tabs.add(new TabInfo("周日",weekIdSunday, TimeFormatUtils.getDateAfterDays(-3)));
                tabs.add(new TabInfo("周一",weekIdMonday, TimeFormatUtils.getDateAfterDays(-2)));
                tabs.add(new TabInfo("昨天",weekIdTuesday, TimeFormatUtils.getDateAfterDays(-1)));
                tabs.add(new TabInfo("今天",weekIdWednesday, TimeFormatUtils.getDateAfterDays(0)));
                break;
            case Calendar.THURSDAY:
                tabs.add(new TabInfo("周五",weekIdFriday, TimeFormatUtils.getDateAfterDays(-6)));
                tabs.add(new TabInfo("周六", weekIdSaturday, TimeFormatUtils.getDateAfterDays(-5)));
                tabs.add(new TabInfo("周日", weekIdSunday, TimeFormatUtils.getDateAfterDays(-4)));
                tabs.add(new TabInfo("周一", weekIdMonday, TimeFormatUtils.getDateAfterDays(-3)));
                tabs.add(new TabInfo("周二", weekIdTuesday, TimeFormatUtils.getDateAfterDays(-2)));
                tabs.add(new TabInfo("昨天", weekIdWednesday, TimeFormatUtils.getDateAfterDays(-1)));
                tabs.add(new TabInfo("今天", weekIdThursday, TimeFormatUtils.getDateAfterDays(0)));
                break;
            case Calendar.FRIDAY:
                tabs.add(new TabInfo("周六",weekIdSaturday, TimeFormatUtils.getDateAfterDays(-6)));
                tabs.add(new TabInfo("周日",weekIdSunday, TimeFormatUtils.getDateAfterDays(-5)));
                tabs.add(new TabInfo("周一",weekIdMonday, TimeFormatUtils.getDateAfterDays(-4)));
                tabs.add(new TabInfo("周二",weekIdTuesday, TimeFormatUtils.getDateAfterDays(-3)));
                tabs.add(new TabInfo("周三",weekIdWednesday, TimeFormatUtils.getDateAfterDays(-2)));
                tabs.add(new TabInfo("昨天",weekIdThursday, TimeFormatUtils.getDateAfterDays(-1)));
                tabs.add(new TabInfo("今天",weekIdFriday, TimeFormatUtils.getDateAfterDays(0)));
                break;
            case Calendar.SATURDAY:
                tabs.add(new TabInfo("周日",weekIdSunday, TimeFormatUtils.getDateAfterDays(-6)));
                tabs.add(new TabInfo("周一",weekIdMonday, TimeFormatUtils.getDateAfterDays(-5)));
                tabs.add(new TabInfo("周二",weekIdTuesday, TimeFormatUtils.getDateAfterDays(-4)));
                tabs.add(new TabInfo("周三",weekIdWednesday, TimeFormatUtils.getDateAfterDays(-3)));
                tabs.add(new TabInfo("周四",weekIdThursday, TimeFormatUtils.getDateAfterDays(-2)));
                tabs.add(new TabInfo("昨天",weekIdFriday, TimeFormatUtils.getDateAfterDays(-1)));
                tabs.add(new TabInfo("今天",weekIdSaturday, TimeFormatUtils.getDateAfterDays(0)));
                break;
        }

    }

    // Centers the chosen tab in the scroll view and marks it as selected
    private void selectTab(int position){
        // position must be a valid tab index, because getChildAt returns null outside the range.
        selectedIndex=position;
        View tabView=tabContainer.getChildAt(position);
        int mWidth =tabView.getMeasuredWidth();
        // This scroll target puts the tab's centre at the screen's centre. A tab at left 660 px
        // with width 110 px on a 1080 px screen gives 660 + 55 - 540 = 175. It reads measured
        // sizes, so it is meaningful only after layout.
        int newScrolX=tabView.getLeft()+mWidth/2-screenWidth/2;

        columnScrollView.smoothScrollTo(newScrolX,0);

        // Exactly one tab view ends up selected, the one at position.
        for (int j = 0; j < tabContainer.getChildCount(); j++) {
            View checkView = tabContainer.getChildAt(j);
            boolean ischeck;
            if (j == position) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

    private void setupPager(){
        try {
            // Cleared first so that a repeated call does not append a second set of pages.
            fragments.clear();
            int count=tabs.size();
            for(int i=0;i<count;i++){
                Bundle data=new Bundle();
                data.putString("name",tabs.get(i).title);
                data.putString("id",tabs.get(i).columnId);
                data.putString("date",tabs.get(i).date);
                // Each page receives its tab's title, column id and date as the arguments "name",
                // "id" and "date".
                TopicFragment fragment=new TopicFragment();
                fragment.setArguments(data);
                fragments.add(fragment);
            }

            // The child fragment manager is used because the pages live inside this fragment.
            TabPagerAdapter adapter=new TabPagerAdapter(getChildFragmentManager(),fragments);
            viewPager.setAdapter(adapter);
            // Swipes reach selectTab through this listener, which keeps the strip in step with the
            // pager.
            viewPager.setOnPageChangeListener(pageChangeListener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    private void setupTabBar(){
        // Old tab views are dropped so that the strip never holds more views than there are tabs.
        tabContainer.removeAllViews();
        int count=tabs.size();
        columnScrollView.setParam(getActivity(), screenWidth, tabContainer,shadowLeft, shadowRight, moreColumnsLayout, columnLayout);
        for(int i=0;i<count;i++){
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            // Every tab is tabWidth pixels wide and fills the strip's height.
            LinearLayout tabView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bookshelf_update_tab_item, null);

            TextView tabName= (TextView) tabView.findViewById(R.id.textView);
            tabName.setText(tabs.get(i).title);

            if(selectedIndex==i){
                tabView.setSelected(true);
            }

            // Each tab gets its own listener, which finds the tapped tab by identity rather than
            // by a stored index.
            tabView.setOnClickListener(new TabClickListener(this));
            // Adding at index i keeps each child index equal to its tab index, which selectTab and
            // TabClickListener rely on.
            tabContainer.addView(tabView,i,params);
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // ViewPager also calls this when setCurrentItem changes the page, so a tap on a tab ends
        // here too and the strip gets centred.
        @Override
        public void onPageSelected(int index) {
            selectTab(index);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    // Before 00:30 the "yesterday" tab is opened, otherwise "today"
    @Override
    public void onViewFinish() {
        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int min=calendar.get(Calendar.MINUTE);
        // Both parts must hold. At 00:15 yesterday opens, while 01:15 fails hour < 1, 00:45 fails
        // min < 30, and both of those open today.
        if(hour<1&&min<30){
            isEarlyMorning=true;
        }
        try {
            if (isEarlyMorning) {
                // Indices 5 and 6 are yesterday and today as laid out by buildTabs. selectTab is
                // also called directly, because setCurrentItem fires no page-change event when the
                // pager is already on that page.
                viewPager.setCurrentItem(5);
                selectTab(5);
            } else {
                viewPager.setCurrentItem(6);
                selectTab(6);
            }
        }catch(Exception e){

        }
    }

    /**
     * Pager adapter over a ready-made fragment list; it creates no fragments itself, and getItem
     * returns the one at the given position.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;
        private FragmentManager fragmentManager;

        /**
         * With this constructor the list stays null until replaceFragments sets it, and getCount
         * needs the list.
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }
        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and rebuild every page instead of keeping
         * the ones on screen.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        /**
         * FragmentPagerAdapter reattaches a fragment it finds under a page's tag instead of
         * calling getItem, so the old fragments are removed first. executePendingTransactions runs
         * that removal before the data-set change is announced.
         */
        public void replaceFragments(ArrayList<Fragment> fragments){
            if(this.fragments!=null){
                FragmentTransaction ft=fragmentManager.beginTransaction();
                for(Fragment f:this.fragments){
                    ft.remove(f);
                }
                ft.commit();
                fragmentManager.executePendingTransactions();
            }
            this.fragments=fragments;
            notifyDataSetChanged();
        }

    }

    /**
     * Data for one day's tab: title is shown on the tab and sent to its page as "name", columnId
     * as "id" and date as "date".
     */
    class TabInfo{
        public String title;
        public String columnId;
        public String date;
        public TabInfo(String name,String id,String date){
            this.title=name;
            this.columnId=id;
            this.date=date;
        }
    }
}
