/*
 * Holds an activity id, a codetype and an isshow flag as strings.
 */
package com.belvitia.bean;

public class ChangeVipConfigBean {

    public String activityid;
    public String codetype;
    public String isshow;
}
