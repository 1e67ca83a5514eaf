/*
 * Serializable topic span within a text, located by its beginindex and length strings.
 */
package com.belvitia.bean;

import java.io.Serializable;

public class TopicBean implements Serializable{
    public TopicBean() {
    }

    /**
     * Sets every field except topictagid, which stays null; the no-arg constructor leaves all
     * fields null.
     */
    public TopicBean(String length, String topicid, String beginindex, String topiccontent) {
        this.length = length;
        this.topicid = topicid;
        this.beginindex = beginindex;
        this.topiccontent = topiccontent;
    }

    public String length;
    public String topicid;
    public String beginindex;
    public String topiccontent;
    public String topictagid;

}
