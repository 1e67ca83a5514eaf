/*
 * Pages through a fixed list of views as an endless loop. getCount reports Integer.MAX_VALUE, and
 * instantiateItem maps each position back onto the list with a modulo. After notifyDataSetChanged,
 * getItemPosition reports every page as changed for as long as refreshCount lasts, which makes the
 * pager re-create its pages.
 */
package com.belvitia.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopPagerAdapter extends PagerAdapter {
    /**
     * Number of getItemPosition calls that will still answer POSITION_NONE.
     */
    private int refreshCount = 0;
    private List<View> pages = new ArrayList<>(0);

    public LoopPagerAdapter(List<View> pages){
        this.pages = pages;
    }

    /**
     * Because getCount is Integer.MAX_VALUE, refreshCount is set to that value, so practically
     * every later getItemPosition call answers POSITION_NONE.
     */
    @Override
    public void notifyDataSetChanged() {
        // 1. shall be called before super.notifyDataSetChanged();
        refreshCount = getCount();
        // 2. adapter内部处理
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        int position = 0;

        if (refreshCount > 0){
            position = POSITION_NONE;
            // 4. 刷新后至少执行一次
            refreshCount--;
        } else {
            position = super.getItemPosition(object);
        }
        return position;
    }

    @Override
    public int getCount() {
        // The huge count lets the user keep swiping practically without reaching the end.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    /**
     * Position 7 with 3 pages shows page 1. An exception from addView is swallowed and the same
     * view is still returned. An empty pages list makes the modulo throw ArithmeticException.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        //防止多次刷新后position超过当前pages size
        int mPosition = position % pages.size();
        try {
            ((ViewPager) container).addView(pages.get(mPosition));
        } catch (Exception e) {
        }
        return pages.get(mPosition);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
