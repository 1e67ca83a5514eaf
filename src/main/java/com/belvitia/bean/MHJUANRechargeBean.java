/*
 * Serializable recharge-history row; all eight fields, including the amounts, times and expired
 * flag, are plain strings.
 */
package com.belvitia.bean;

import java.io.Serializable;

/**
 * 漫画券充值历史列表
 */
public class MHJUANRechargeBean implements Serializable {
    public String id;
    public String userid;
    public String starttime;
    public String endtime;
    public String amount;
    public String present;
    public String createdtime;
    public String isexpired;
}
