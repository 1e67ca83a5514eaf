/*
 * A payment result for one user: a success flag and several amounts, each kept as a string.
 */
package com.belvitia.bean;

/**
 * Pay成功实体类
 * 
 * 
 */
public class PaySuccessBean {
    public String issuccess;    //是否是成功
    public String userid;   //用户id
    public String ismonthly;
    public String discountamount; //折扣
    public String usingamount;  //使用值
    public String present;
}
