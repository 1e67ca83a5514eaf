/*
 * Serializable recommended-topic entry reached only through getters and setters. retype and
 * reviewtype are ints, so they read 0 when unset, while icon, name and speciallist read null. The
 * list is stored and returned by reference, so edits made through the getter change this bean.
 */
package com.belvitia.bean;

import java.io.Serializable;
import java.util.List;

// 推荐专题实体
public class RecomTopicBean implements Serializable {
	private String icon; // 专题图片
	private String name; // 专题标题
	private int retype; // 跳转类型 1:gradelist 2:speciallist 3:searchview 4:webview
	private int reviewtype; // 跳转参数
	private List<TopBean> speciallist; // 专题列表

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getReviewtype() {
		return reviewtype;
	}

	public void setReviewtype(int reviewtype) {
		this.reviewtype = reviewtype;
	}

	public int getRetype() {
		return retype;
	}

	public void setRetype(int retype) {
		this.retype = retype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<TopBean> getSpeciallist() {
		return speciallist;
	}

	public void setSpeciallist(List<TopBean> speciallist) {
		this.speciallist = speciallist;
	}

}
