/*
 * Carries only the status string returned after buying a part.
 */
package com.belvitia.bean;

public class BuyPartResultBean {

    public String status;
}
