package com.belvitia.bean;

/**
 * 特殊赞列表
 */
public class LikeBean {
	/**
	 * 用户id
	 */
	public String userid;
	
	/**
	 * 用户昵称
	 */
	public String screenname;
	
	/**
	 * 用户头像
	 */
	public String profileimageurl;
	
	/**
	 * 用户类型：0--正常用户;1--个性用户;2--私人用户
	 */
	public String usertype;	
}
