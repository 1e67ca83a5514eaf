/*
 * Contact entry holder; isrecentcontact is a boxed Boolean, so it may be null.
 */
package com.belvitia.bean;

public class SelectContactBean {

    public String avatarurl;
    public String name;
    public String sortletters;
    public Boolean isrecentcontact;

}
