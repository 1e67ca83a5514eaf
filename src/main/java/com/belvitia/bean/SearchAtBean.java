/*
 * Holds a user's id, screen name and profile image URL; the constructor sets only the first two,
 * so profileimageurl stays null until it is assigned directly.
 */
package com.belvitia.bean;

public class SearchAtBean {

	public String id;
	public String screenname;
	public String profileimageurl;
	
	public SearchAtBean(String id,String screenname) {
		this.id=id;
		this.screenname=screenname;
	}
}
