/*
 * Pull-to-refresh handler. Offline, it ends the refresh as failed. With banners already shown it
 * reloads only the topic list; otherwise it reloads the banners, which chain the topic list.
 */
package com.belvitia.blog;

import com.quadelia.hfrecyleviewlib.NestedRefreshLayout;
import com.belvitia.utils.CommonUtils;

class RecommendRefreshListener implements NestedRefreshLayout.OnRefreshListener {
    final RecommendFragment fragment;

    RecommendRefreshListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh()
    {
        // Refresh data
        if (CommonUtils.isNetworkConnected(fragment.getActivity())) {
            if (fragment.banners != null && fragment.banners.size() > 0) {
                fragment.loadCustomerView();
            } else {
                fragment.loadRecommend();
            }
        } else {
            // 刷新失败
            fragment.refreshLayout.refreshComplete(false);
        }
    }
}
