/*
 * One home list section: ids and view types as strings, with a list of banner entries and a list
 * of nested video items.
 */
package com.belvitia.bean;

import java.util.List;

public class VedioHomeListBean {

    public String adgroupviewtype;
    public String specialviewtype;

    public String id;
    public String name;
    public List<BookShopBannerBean> adpositionlist;
    public List<VedioListBean> vediolist;
    /**
     * Static nested, so it can be built without an outer instance; VideoTopicBean reuses it for
     * its list.
     */
    public static class VedioListBean {
        public String playcount;
        public String coverurl;
        public String totalepisode;
        public String coverhorizontal;
        public String brief;
        public String name;
        public String updateepisode;
        public String progresstype;
        public String id;

    }
}
