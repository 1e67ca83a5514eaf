/*
 * Holds the same three mention strings as AtBean, but its constructor takes userid first and
 * length last.
 */
package com.belvitia.bean;

/**
 * A mention found while editing a post.
 */
public class AtItemBean {

    public String userid;
    public String beginindex;
    public String length;

    public AtItemBean() {
    }

    public AtItemBean(String userid, String beginindex, String length) {
        this.userid = userid;
        this.beginindex = beginindex;
        this.length = length;
    }
}
