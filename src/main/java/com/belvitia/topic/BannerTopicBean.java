/*
 * Topic entry wrapping a banner list. The constructor sets only the inherited topicType, so
 * getBanners returns null until setBanners is called.
 */
package com.belvitia.topic;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.IndexTopicBean;

import java.util.List;

public class BannerTopicBean extends IndexTopicBean {
    private List<BookShopBannerBean> banners;

    public BannerTopicBean(int type){
        this.topicType = type;
    }

    public List<BookShopBannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BookShopBannerBean> banners) {
        this.banners = banners;
    }
}
