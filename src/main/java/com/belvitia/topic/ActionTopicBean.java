/*
 * Holds one topic entry with a title, subtitle, icon URL, label and an int action type, all filled
 * through plain setters after construction. The constructor stores only the given type in the
 * inherited topicType field. Every other field starts as null or 0 until it is set.
 */
package com.belvitia.topic;

import com.belvitia.bean.IndexTopicBean;

public class ActionTopicBean extends IndexTopicBean {
    private String title;
    private String subtitle;
    private String iconUrl;
    private String label;
    private int actionType;

    public ActionTopicBean(int type){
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
