/*
 * Same four fields as TopicBean, without topictagid or Serializable.
 */
package com.belvitia.bean;

public class TopicItemBean {
    public String length;
    public String topicid;
    public String beginindex;
    public String topiccontent;



}
