/*
 * Serializable picture entry for a post, with big and small URLs, type, size strings and owning
 * blogid.
 */
package com.belvitia.bean;

import java.io.Serializable;

public class WeiboPicUrlBean implements Serializable{
    public String bigpictureurl;
    public String smallpictureurl;
    public String pictype;
    public String width;
    public String blogid;
    public String height;

    /**
     * Sets only the small URL and type; all other fields stay null.
     */
    public WeiboPicUrlBean(String smallpictureurl,String pictype) {
        this.smallpictureurl = smallpictureurl;
        this.pictype = pictype;
    }

    /**
     * Sets only blogid, leaving URLs, type and size null.
     */
    public WeiboPicUrlBean(String blogid) {
        this.blogid = blogid;
    }

    public WeiboPicUrlBean() {
    }
}
