/*
 * Holds an entry's id, name, texts, image, corner mark, target method and argument, start and end
 * times and delete data, all as strings.
 */
package com.belvitia.bean;

public class GetproadBean {

    public String id;
    public String name;
    public String title;
    public String description;
    public String imageurl;
    public String cornermark;
    public String targetmethod;
    public String targetargument;
    public String starttime;
    public String endtime;
    public String deletetime;
    public String isdelete;
}
