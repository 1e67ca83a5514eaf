package com.belvitia.bean;

/**
 * 首页头部的焦点图
 * 
 *
 */
public class HomeHeaderFocusBean {
	
	/**
	 * 分类id
	 */
	public String id;
	/**
	 * 名字
	 */
	public String name;
	/***
	 * 图片url
	 */
	public String pictureurl;
	/**
	 * 跳转类型
	 */
	public String targetmethod;
	/**
	 * 跳转参数
	 */
	public String targetargument;
	/**
	 * 顺序
	 */
	public String position;
}
