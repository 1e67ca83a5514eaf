/*
 * Order details returned after a payment, kept as strings: amounts, validity window, monthly
 * flags, creation time and status. Its fields match OrderResultBean's one for one.
 */
package com.belvitia.bean;

/**
 * pay成功之后信息
 * 
 * 
 */
public class PayOrderSuccessBean {
    public String id;   //订单号
    public String userid;  //用户id
    public String deposit;    
    public String payable;
    public String discount;
    public String paid;
    public String starttime;    //开始时间
    public String endtime;    //结束时间
    public String ismonthly;
    public String monthclosing;
    public String createdtime; //订单创建时间
    public String status;
}
