/*
 * Serializable account record; amounts and days are held as strings.
 */
package com.belvitia.bean;

import java.io.Serializable;

public class UserAccountBean implements Serializable{
    public String present;
    public String days;
    public String userid;
    public String ismonthly;
    public String usingamount;
    public String discountamount;
}
