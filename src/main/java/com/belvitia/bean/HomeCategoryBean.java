package com.belvitia.bean;

/**
 * 首页分类图片的为实体类
 *
 */
public class HomeCategoryBean {
	/**
	 * 图片url
	 */
	public String coverurl;
	
	/**
	 * 点击后跳转类型
	 */
	public String targetmethod;
	
	/**
	 * 图片对应id
	 */
	public String targetid;
	
	/**
	 * 图片对应分类id
	 */
	public String category_id;
	
	/**
	 *区域位罝 
	 */
	public String position;
	
	/**
	 * 分类名字
	 */
	public String category_name;
}
