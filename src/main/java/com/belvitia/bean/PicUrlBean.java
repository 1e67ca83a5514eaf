/*
 * Serializable picture entry with small and big image URLs; the constructor sets only those two
 * and leaves blogid, height and width null.
 */
package com.belvitia.bean;

import java.io.Serializable;

public class PicUrlBean implements Serializable{
	public String blogid;
	public String smallpicture;       //小图片url
	public String bigpicture;        //大图片url
	public String height;            //高
	public String width;             //宽
	
	public PicUrlBean(String smallpicture, String bigpicture) {
        this.smallpicture = smallpicture;
        this.bigpicture = bigpicture;
    }
}
