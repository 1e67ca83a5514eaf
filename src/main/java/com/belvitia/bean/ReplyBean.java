/*
 * One reply in a thread, with its author, target user, content and floor position as strings.
 */
package com.belvitia.bean;

public class ReplyBean {
	public String id;   //回复id 
	public String userid;   //回复者id
	public String screenname;       //回复者昵称
	public String createtime;   //回复时间
	public String userlevel;
	public String toptype;   //不用管
	public String replyuserid;    //回复的id
	public String replyscreenname; //回复的人
	public String profileimageurl;  //回复的头像
	public String content;        //回复内容
	public String position;       //楼层
	
	/**
	 * Sets only content and screenname and leaves every other field null; with this constructor
	 * declared, the class has no no-arg constructor.
	 */
	public ReplyBean(String content,String screenname) {
		this.content=content;
		this.screenname=screenname;
	}

}
