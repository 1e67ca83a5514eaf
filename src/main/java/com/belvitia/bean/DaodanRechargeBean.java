/*
 * Holds a recharge's product name, charge and payment time as strings.
 */
package com.belvitia.bean;

public class DaodanRechargeBean {

    public String productname;
    public String charge;
    public String paymenttime;
}
