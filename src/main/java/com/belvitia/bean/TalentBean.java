/*
 * Holds an image URL, name and brief as plain strings.
 */
package com.belvitia.bean;

public class TalentBean {


    public String imageurl;
    public String name;
    public String brief;
}
