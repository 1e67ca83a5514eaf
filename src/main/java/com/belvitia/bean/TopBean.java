/*
 * Same fields as TabBooklistBean plus coverurl2, but not Serializable.
 */
package com.belvitia.bean;

public class TopBean {


    public String position;
    public String collectcount;
    public String coverurl;
    public String coverurl2;
    public String specialid;
    public String name;
    public String description;
}
