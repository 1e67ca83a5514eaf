/*
 * Topic entry with a title, subtitle, image URL, link URL and an int position, all filled through
 * setters. The constructor sets only the inherited topicType, so the strings start null and
 * position starts 0. Nothing here checks the stored values.
 */
package com.belvitia.topic;

import com.belvitia.bean.IndexTopicBean;

public class ComicTopicBean2 extends IndexTopicBean {
    private String title;
    private String subtitle;
    private String imageUrl;
    private String linkUrl;
    private int position;

    public ComicTopicBean2(int type){
        this.topicType = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
