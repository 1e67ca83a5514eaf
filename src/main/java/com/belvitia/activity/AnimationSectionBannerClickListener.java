/*
 * Opens the target of a tapped banner: it looks up the banner at the clicked position in the
 * activity's banners list and hands it, with the activity as context and a null third argument, to
 * openBannerTarget.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.BookShopBannerBean;

/** Banner ad item click listener. */
class AnimationSectionBannerClickListener implements AdapterView.OnItemClickListener {
  final AnimationSectionActivity activity;

  AnimationSectionBannerClickListener(AnimationSectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // A tap is ignored when banners is null or has no entry at that position.
    if (activity.banners != null && activity.banners.size() > position) {
      BookShopBannerBean banner = activity.banners.get(position);
      activity.openBannerTarget(activity, banner, null);
    }
  }
}
