/*
 * Topic entry with a title, cover, author, summary and a finished flag, filled through setters
 * after the constructor stores the inherited topicType.
 */
package com.belvitia.topic;

import com.belvitia.bean.IndexTopicBean;

public class LinkTopicBean extends IndexTopicBean {
    private String title;
    private String cover;
    private String author;
    private String summary;
    private boolean finished;

    public LinkTopicBean(int type){
        this.topicType = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * getAuthorName and setAuthorName read and write the same author field as getAuthor and
     * setAuthor, so each pair sees the other's changes.
     */
    public String getAuthorName(){
        return author;
    }

    public void setAuthorName(String author){
        this.author = author;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
