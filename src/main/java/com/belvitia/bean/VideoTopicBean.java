/*
 * Video topic with private fields behind getters and setters: an icon string, an int view type, an
 * int special id, a name and a list of video items.
 */
package com.belvitia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable; a non-null vediolist serializes only if the list and its
 * VedioHomeListBean.VedioListBean elements are Serializable too.
 */
public class VideoTopicBean implements Serializable {


    private String icon;
    /**
     * Both int fields read 0 until set, since they have no initialiser.
     */
    private int vedioviewtype;
    private String name;
    private int specialid;
    private List<VedioHomeListBean.VedioListBean> vediolist;


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getVedioviewtype() {
        return vedioviewtype;
    }

    public void setVedioviewtype(int vedioviewtype) {
        this.vedioviewtype = vedioviewtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSpecialid() {
        return specialid;
    }

    public void setSpecialid(int specialid) {
        this.specialid = specialid;
    }

    /**
     * Returns the held list itself, or null if it was never set.
     */
    public List<VedioHomeListBean.VedioListBean> getVediolist() {
        return vediolist;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * getVediolist.
     */
    public void setVediolist(List<VedioHomeListBean.VedioListBean> vediolist) {
        this.vediolist = vediolist;
    }


}
