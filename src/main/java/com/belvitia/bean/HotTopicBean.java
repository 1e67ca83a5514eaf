package com.belvitia.bean;

/**
 * 热门话题
 * 
 *
 */
public class HotTopicBean {

	/**
	 * ID
	 */
	public String id;
	
	/**
	 * 内容
	 */
	public String content;
	
	/**
	 * 微博数
	 */
	public String blogcount;
}
