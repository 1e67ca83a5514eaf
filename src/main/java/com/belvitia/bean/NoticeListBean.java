package com.belvitia.bean;

/**
 * notice列表
 */
public class NoticeListBean {
	/**
	 * Counts arrive as strings. Parse them before doing arithmetic.
	 */
	public String noticenum;   //所有未读消息数
	public String atnum;       //提到我的数量
	public String follownum;    //新粉丝数量
	public String replynum;     //回复我的数量
	public String praisenum;   //赞我的数量
}
