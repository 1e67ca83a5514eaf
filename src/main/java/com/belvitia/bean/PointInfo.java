package com.belvitia.bean;

/**
 * 点睛消息实体
 * 
 *
 */
public  class PointInfo {
	/**
	 * Plain holder with three string fields and no constructor logic.
	 */
	public String bookname;     //点睛消息书籍名
	public String intentto;    //点睛消息内容
	public String url;   //不用
}
