/*
 * Exposes an ok flag and a message through getters; neither has a setter.
 */
package com.belvitia.bean;

public class OkMsg {


    private boolean ok;
    private String msg;

    public boolean isOk() {
        return ok;
    }

    public String getMsg() {
        return msg;
    }
}
