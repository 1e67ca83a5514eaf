/*
 * Holds an advert section's icon, name, view type code and list of banner positions; the fields
 * are private and read through getters only, with no setters.
 */
package com.belvitia.bean;

import java.util.List;

/**
 * An advert section of the recommend page.
 */
public class AdvertTopicBean {


    private String icon;
    private String name;
    private int adviewtype;
    private List<BookShopBannerBean> adpositionlist;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getAdviewtype() {
        return adviewtype;
    }

    public List<BookShopBannerBean> getAdpositionlist() {
        return adpositionlist;
    }
}
