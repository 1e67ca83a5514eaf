package com.belvitia.bean;

/**
 * 首页横屏焦点类
 * 
 *
 */
public class HomeFocusBean {
	/**
	 * 1--主题;2--作者
	 */
	public String sort;
	
	/**
	 * 会员可阅读量：0--无;1--会员可看
	 */
	public String area;
	
	/**
	 * 进度类型：1--连载;2--完结;3--断更
	 */
	public String progresstype;
	
	/**
	 * 图片类型：1--大竖图;2--小竖图;3--大横图;4--小横图
	 */
	public String sizetype;
	
	/**
	 * 更新方式
	 */
	public String update;
	
	/**
	 * 作者id
	 */
	public String author;
	
	/**
	 * 主题id
	 */
	public String subject;
	
	/**
	 * 评分
	 */
	public String score;
	
	/**
	 * 书籍id
	 */
	public String book;
}
