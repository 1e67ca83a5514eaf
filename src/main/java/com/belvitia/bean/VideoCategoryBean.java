/*
 * Video entry with the same fields as VedioHomeListBean.VedioListBean, declared as a separate
 * top-level class.
 */
package com.belvitia.bean;

public class VideoCategoryBean {
    public String coverhorizontal;
    public String playcount;
    public String coverurl;
    public String name;
    public String updateepisode;
    public String brief;
    public String totalepisode;
    public String progresstype;
    public String id;


}
