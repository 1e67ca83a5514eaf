/*
 * Topic entry carrying one text string; the constructor sets only the inherited topicType.
 */
package com.belvitia.topic;

import com.belvitia.bean.IndexTopicBean;

public class TextTopicBean extends IndexTopicBean {
    private String text;

    public TextTopicBean(int type){
        this.topicType = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
