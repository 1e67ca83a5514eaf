/*
 * Holds one isCheck flag, false at construction.
 */
package com.belvitia.bean;

public class VipBean{
    public boolean isCheck = false;

}
