/*
 * Holds one danmu entry's id, sender, text, color, font size, showtype and isme as strings.
 */
package com.belvitia.bean;

public class DanmuBean {

    public String id;
    public String userid;
    public String content;
    public String color;
    public String fontsize;
    public String showtype;
    public String isme;
}
