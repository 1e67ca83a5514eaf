package com.belvitia.bean;

/**
 * 我评论的详细
 * 
 */
public class MyDiscussDetialBean {
	/**
	 * Same comment fields as MyDiscussBean, plus the author's id, nickname and avatar.
	 */
	public String id;    //评论id
	public String content;   //评论内容
	public String gradescore;  //评分
	public String createtime;    //评论时间
	public String userid;   //作者id
	public String screenname;    //作者昵称
	public String profileimageurl;   //作者头像
	public String title;             //评论标题
	public String replycount;        //回复数量
}
