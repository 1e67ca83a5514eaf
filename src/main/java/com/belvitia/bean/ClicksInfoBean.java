/*
 * Holds a type and a groupids string, both left unparsed.
 */
package com.belvitia.bean;

public class ClicksInfoBean {

    public String type;
    public String groupids;
}
