package com.belvitia.bean;

/**
 * 首页推荐图片的为实体类
 * 
 *
 */
public class HomeBean {
	/**
	 * 图片url
	 */
	public String picurl;

	/**
	 * 点击后跳转类型
	 */
	public String targetmethod;

	/**
	 * 图片（大）
	 */
	public String picurl280;

	/**
	 * 图片对应id
	 */
	public String targetid;

	/**
	 * 图片对应类型
	 */
	public String addtype;

	/**
	 * 推荐到指定graphid下的drawid
	 */
	public String addid;

	/**
	 * 推荐到指定graphid下的name
	 */
	public String addname;
}
