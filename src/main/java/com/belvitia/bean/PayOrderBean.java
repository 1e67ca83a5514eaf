/*
 * A payment order record with ids, channel, charge, status and client IP as strings, plus a phone
 * number and a URL.
 */
package com.belvitia.bean;

/**
 * 支付订单
 * 
 */
public class PayOrderBean {
    public String id;
    public String userid;
    public String internalno;
    public String channelid;
    public String charge;
    public String status;
    public String clientip;
    public String request;
    public String createdtime;
    
    public String phoneNumber;
    public String url;
}
