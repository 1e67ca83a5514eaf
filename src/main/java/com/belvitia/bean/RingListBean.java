/*
 * A ring list row: an image resource id and a title, with count starting at "0".
 */
package com.belvitia.bean;

/**
 * 铃声列表的实体类
 * 
 *
 */
public class RingListBean {
    public int imageResid;
    public String title;
    public String count = "0";
    public RingListBean(int imageid , String title) {
        this.imageResid = imageid;
        this.title = title;
    }

}
