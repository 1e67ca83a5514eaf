package com.belvitia.bean;

/**
 * 官方消息
 * 
 *
 */
public class OfficialListBean {
	public String id;             //消息id
	public String noticetime;    //消息时间 
	public String title;     //消息标题
	public String description; //消息描述
	public String name;   //图片名称
	public String imageurl;   //图片url
	/**
	 * Image width and height come as strings and must be parsed before they are used for sizing.
	 */
	public String width;    //图片宽
    public String height;  //字段高
    public String cornermark; //角标
    public String starttime;    //开始时间
    public String endtime;   //结束时间
	public String targetmethod;  //跳转类型
	public String targetargument;  //跳转参数
	public String screenname;  //作者昵称
    public String profileimageurl;  //作者头像
    public String noticeuserid; //作者id
}
