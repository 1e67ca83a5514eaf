/*
 * A TextView that shows one tip string per banner page and cross-fades it while the pager scrolls.
 * setViewPager subscribes it to page scrolls and registers an AlphaTextObserver on the pager's
 * adapter, so that data changes re-sync the text with the current item. setTipTexts supplies the
 * list that both paths read, and positions are wrapped with modulo so the pages of an endless
 * adapter map back into the list.
 */
package com.quadelia.bannerviewlib;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class BannerAlphaTextView extends TextView implements ViewPager.OnPageChangeListener {

    DataSetObserver dataObserver = new AlphaTextObserver(this);
    BannerViewPager viewPager;
    List<String> tipTexts;

    public BannerAlphaTextView(Context context) {
        this(context, null);
    }

    public BannerAlphaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(BannerViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        try {
            this.viewPager = viewPager;
            // Removing before adding keeps the listener from being attached twice when
            // setViewPager is called again with the same pager.
            this.viewPager.removeOnPageChangeListener(this);
            this.viewPager.addOnPageChangeListener(this);
            // The observer is registered only if an adapter is already set at this point; an
            // adapter set afterwards does not trigger text updates on data changes.
            if (this.viewPager.getAdapter() != null) {
                this.viewPager.getAdapter().registerDataSetObserver(dataObserver);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Past halfway, the next page's tip is shown and its alpha rises from 0.5 to 1; before
        // halfway, the alpha falls from 1 to 0.5. For example, position 2, offset 0.7 and 3 tips
        // give index (2+1)%3=0 at alpha 0.7. tipTexts must be set and non-empty before any scroll.
        if (positionOffset > 0.5) {
            setText(tipTexts.get((position + 1) % tipTexts.size()));
            ViewHelper.setAlpha(this, positionOffset);
        } else {
            ViewHelper.setAlpha(this, 1 - positionOffset);
            setText(tipTexts.get(position % tipTexts.size()));
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The list is stored as given and is not shown until the next scroll or data change.
     */
    public void setTipTexts(List<String> tipTexts) {
        this.tipTexts = tipTexts;
    }
}
