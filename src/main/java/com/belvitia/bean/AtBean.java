/*
 * Stores a mention as three strings; the constructor takes length, then beginindex, then userid,
 * the reverse of AtItemBean's order.
 */
package com.belvitia.bean;

import java.io.Serializable;

/**
 * A mention of a user in a text.
 */
public class AtBean implements Serializable {

    public String length;
    public String beginindex;
    public String userid;

    public AtBean(String length, String beginindex, String userid) {
        this.length = length;
        this.beginindex = beginindex;
        this.userid = userid;
    }
}
