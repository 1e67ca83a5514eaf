/*
 * Hosts four search result tabs (all, weibo, topic, user) in a ViewPager and keeps a radio group
 * in step with it. Once the activity exists, it reads the keyword from WeiboSearchActivity, builds
 * the child fragments in a fixed order and wires both directions. A page change checks the
 * matching button, and checking a button moves the pager. Page indices 0 to 3 have to match the
 * order in which the fragments are added.
 */
package com.belvitia.blog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvitia.activity.R;
import com.belvitia.activity.WeiboSearchActivity;
import com.belvitia.listener.SimplePageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private static final int TAB_ALL = 0;
    private static final int TAB_TOPIC = 2;
    private static final int TAB_USER = 3;
    private static final int TAB_WEIBO = 1;
    private RadioButton allRadio;
    private RadioGroup conditionGroup;
    private List<Fragment> fragments;
    private String keyword;
    private ViewPager pager;
    private RadioButton topicRadio;
    private RadioButton userRadio;
    private RadioButton weiboRadio;

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_search_result, viewGroup, false);
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The cast requires the host to be WeiboSearchActivity, and any other host throws
        // ClassCastException.
        this.keyword = ((WeiboSearchActivity) getActivity()).keyword;
        loadClicksInfo();
    }

    private void loadClicksInfo() {
        this.pager = (ViewPager) getView().findViewById(R.id.vp_all);
        this.conditionGroup = (RadioGroup) getView().findViewById(R.id.rg_condition);
        this.allRadio = (RadioButton) getView().findViewById(R.id.rb_all);
        this.weiboRadio = (RadioButton) getView().findViewById(R.id.rb_weibo);
        this.topicRadio = (RadioButton) getView().findViewById(R.id.rb_topic);
        this.userRadio = (RadioButton) getView().findViewById(R.id.rb_user);
        // This list order fixes the page indices (0 all, 1 weibo, 2 topic, 3 user), and both
        // listeners below rely on it.
        this.fragments = new ArrayList<>();
        this.fragments.add(new SearchAllFragment());
        this.fragments.add(new SearchWeiboFragment());
        this.fragments.add(new SearchTopicFragment());
        this.fragments.add(new SearchUserFragment());
        // The child fragment manager is used, so the pages are nested inside this fragment rather
        // than the activity.
        ShelfPagerAdapter shelfPagerAdapter = new ShelfPagerAdapter(getChildFragmentManager(), this.pager, this.fragments);
        shelfPagerAdapter.setPageListener(new SearchPageChangeListener());
        this.pager.setAdapter(shelfPagerAdapter);
        this.conditionGroup.setOnCheckedChangeListener(this);
    }

    /* Keeps the radio buttons in step with the visible page. */
    class SearchPageChangeListener extends SimplePageChangeListener {
        @Override
        public void onPageChanged(int position) {
            // Any position other than 0, 1 or 2 falls through to the user tab.
            if (position == 0) {
                SearchResultFragment.this.allRadio.setChecked(true);
            } else if (position == 1) {
                SearchResultFragment.this.weiboRadio.setChecked(true);
            } else if (position == 2) {
                SearchResultFragment.this.topicRadio.setChecked(true);
            } else {
                SearchResultFragment.this.userRadio.setChecked(true);
            }
        }
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Each case moves the pager, which can fire onPageChanged and check the same button again.
        // setChecked(true) on a button that is already checked does not notify the group again, so
        // the two listeners do not loop.
        switch (checkedId) {
            case R.id.rb_all:
                this.pager.setCurrentItem(0);
                return;
            case R.id.rb_weibo:
                this.pager.setCurrentItem(1);
                return;
            case R.id.rb_topic:
                this.pager.setCurrentItem(2);
                return;
            case R.id.rb_user:
                this.pager.setCurrentItem(3);
                return;
            // Ids outside the four buttons are ignored.
            default:
                return;
        }
    }
}
