/*
 * Holds one topic search result; the constructor sets only id and content, so blogcount and count
 * start null.
 */
package com.belvitia.bean;

public class SearchTopicBean {
    public String blogcount;
    public String count;
    public String id;
    public String content;
    public SearchTopicBean(String id,String content){
        this.id = id;
        this.content = content;
    }
}
