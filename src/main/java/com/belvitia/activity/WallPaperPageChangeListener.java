/*
 * Keeps the wallpaper screen's tab highlight in step with its pager; only page selection is
 * handled.
 */
package com.belvitia.activity;

import com.belvitia.activity.R;
import com.belvitia.listener.PageChangeListener;

class WallPaperPageChangeListener
        implements PageChangeListener
{

    @Override
    public void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public void onPageSelected(int i)
    {
        // Page 0 selects historyTab and page 1 selects downTab, each also passing that page's
        // title string to com.umeng.a.f.b under "circle_new". Any other index changes nothing.
        switch (i)
        {
        default:
            break;

        case 0:
            activity.selectTab(WallPaperActivity.historyTab);
            com.umeng.a.f.b(activity, "circle_new", activity.getString(R.string.title_special));
            break;

        case 1:
            activity.selectTab(WallPaperActivity.downTab);
            com.umeng.a.f.b(activity, "circle_new", activity.getString(R.string.title_normal));
            break;
        }
    }

    WallPaperPageChangeListener(WallPaperActivity wallpaperactivity)
    {
        activity = wallpaperactivity;
    }

    final WallPaperActivity activity;
}
