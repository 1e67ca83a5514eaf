/*
 * Topic entry whose title and URL are given at construction along with the inherited topicType,
 * plus an enabled flag and an index. enabled starts true and index starts 0 until their setters
 * are called.
 */
package com.belvitia.topic;

import com.belvitia.bean.IndexTopicBean;

public class BookTopicBean extends IndexTopicBean {
    private String title;
    private String url;
    private boolean enabled = true;
    private int index;

    public BookTopicBean(int type, String title, String url){
        this.topicType = type;
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
