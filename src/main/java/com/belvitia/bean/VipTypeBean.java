/*
 * Holds one isCheck flag, false at construction, like VipBean.
 */
package com.belvitia.bean;

public class VipTypeBean {

    public boolean isCheck = false;
}
