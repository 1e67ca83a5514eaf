/*
 * Handles the "more" button on topic rows. A type-102 topic whose banner has tag "3" posts the
 * string "bookList" on EventBus; any other topic opens its banner through the fragment.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.IndexTopicBean;
import com.belvitia.bean.RmListBasicType;

import de.greenrobot.event.EventBus;

class TopicClickListener2 implements View.OnClickListener {
    final RecommendFragment fragment;

    TopicClickListener2(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // The tag must hold an Integer, used as an adapter position without toDataPosition.
        int position = (Integer) view.getTag();
        RmListBasicType listType = (RmListBasicType) fragment.adapter.getItem(position);
        if (listType != null) {
            IndexTopicBean topicBean = (IndexTopicBean) listType.getData();
            BookShopBannerBean banner = (BookShopBannerBean)topicBean.getObj();
            if (topicBean.getTopicType() == 102 && banner != null
                    && "3".equals(banner.tag)) {
                EventBus.getDefault().post("bookList");
            }
            else {
                fragment.openBanner((BookShopBannerBean)topicBean.getObj());
            }
        }
    }
}
