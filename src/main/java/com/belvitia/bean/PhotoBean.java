package com.belvitia.bean;

/**
 * 图片的实体类
 * 
 *
 */
public class PhotoBean {
	/**
     * 是否选中
     */
	public boolean isCheck;
	
	/**
     * 图片路径
     */
	public String imagePath;
}
