/*
 * A recommended user row: id, name, avatar, signature, follow state, level and type.
 */
package com.belvitia.bean;

public class RecommendUserBean {
	public String id;
	public String screenname;
	public String profileimageurl;
	public String signature ;
	public String isfollow;
	public String userlevel;
	public String usertype;
}
