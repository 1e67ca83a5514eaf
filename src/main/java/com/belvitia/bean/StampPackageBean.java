/*
 * Stamp package record; id and downloadnum are ints defaulting to 0, the rest strings.
 */
package com.belvitia.bean;

public class StampPackageBean {


    public int id;
    public int downloadnum;
    public String detail;
    public String detailpicurl;
    public String version;
    public String smallpicurl;
    public String bigpicurl;
    public String name;
    public String downloadurl;
}
