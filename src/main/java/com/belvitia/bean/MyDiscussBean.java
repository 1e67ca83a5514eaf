package com.belvitia.bean;

/**
 * 
 * 我的评论
 *
 */
public class MyDiscussBean {
	public String id;   //评论id
	public String title;   //评论标题
	public String content;   //评论内容
	public String gradescore;  //评分
	public String createtime;   //评论时间
	public String bigbookid;  //books id
	public String bookname;    //books name
	public String coverurl;  //封面url
	public String replycount;  //评论数量
	/**
	 * The field is spelled sujectname. Code that fills it by name must match that spelling.
	 */
	public String sujectname;    //类型
}
