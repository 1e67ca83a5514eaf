/*
 * Wraps a BaseAdapter as a PagerAdapter, optionally reporting Integer.MAX_VALUE pages so the pager
 * can scroll endlessly. Each page position is mapped by modulo to a real item. Views built for a
 * real position are cached and reused for later positions with the same remainder; a reused view
 * is detached from its old parent before being added. Returning POSITION_NONE together with
 * clearing the cache on notify makes every page rebuild from the adapter after a data change.
 */
package com.quadelia.bannerviewlib;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private static final String TAG = BannerPagerAdapter.class.getSimpleName();

    private BaseAdapter adapter;
    private List<View> viewCache = new ArrayList<View>();

    private boolean infinite;   //是否要让adapter的count无限大，以实现两端循环滚动

    private View.OnClickListener clickListener;

    public BannerPagerAdapter(boolean infinite, View.OnClickListener clickListener) {
        this.infinite = infinite;
        this.clickListener = clickListener;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        // An empty or unset adapter reports zero pages, even in infinite mode, so the pager shows
        // nothing rather than MAX_VALUE empty pages.
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }
        return infinite? Integer.MAX_VALUE : adapter.getCount();
    }

    /**
     * This is the underlying item count, which is unaffected by infinite mode.
     */
    public int getRealCount(){
        return adapter == null? 0 : adapter.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as removed on notify, so the pager re-instantiates all of them.
        return PagerAdapter.POSITION_NONE;
    }

    /** 创建position位置的页面，如果无限滚动处理页面复用 */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realCount = adapter.getCount();
        int cacheSize = viewCache.size();

        // For example, realCount 3 and position 7 give realPosition 1; the zero check avoids
        // dividing by zero.
        int realPosition = (realCount == 0? 0 : position % realCount);

        View convertView;
        if (position < realCount) { //position代表的对象在真实数据区，直接正常加载视图
            convertView = adapter.getView(realPosition, null, container);
            cacheView(realPosition, convertView);
        } else if (realPosition < cacheSize && viewCache.get(realPosition) != null) { //请求的位置在虚拟数据区，需要处理复用
            // Cache index equals real position; a view is reused only when one is cached there.
            convertView = viewCache.get(realPosition);
        } else {//其它情况，直接正常加载视图
            convertView = adapter.getView(realPosition, null, container);
            cacheView(realPosition, convertView);
        }

        //视图复用管理
        if(convertView.getParent() != null){
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }
        // The same listener is set on every page each time it is instantiated.
        if(clickListener != null){
            convertView.setOnClickListener(clickListener);
        }

        container.addView(convertView);
        return convertView;
    }

    /**
     * Pages are not removed from the container here.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //do nothing;
    }

    /**
     * The list is padded with nulls up to the index: caching position 4 into an empty list adds
     * nulls at indices 0 to 4 and then sets index 4.
     */
    private void cacheView(int realPosition, View view) {
        while (viewCache.size() <= realPosition) {
            viewCache.add(null);
        }
        viewCache.set(realPosition, view);
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared before the pager re-instantiates pages, so the new pages get fresh
        // views from the adapter.
        viewCache.clear();
        super.notifyDataSetChanged();
    }

}
