package com.belvitia.bean;

/**
 * 开通会员信息
 * 
 */
public class OrderResultBean {
	public String id;    //唯一id
	public String userid;  //用户id
	public String deposit;   
	public String payable;
	public String discount;
	public String paid;
	public String starttime;   //开始时间
	public String endtime;   //结束时间
	/**
	 * ismonthly uses 1 for yes. Compare it as a string, not as a number.
	 */
	public String ismonthly;   //是否是会员  1是否
	public String monthclosing;
	public String createdtime;    //创建时间
	public String status;
}
