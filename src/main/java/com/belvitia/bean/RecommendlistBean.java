/*
 * Pairs the recommended topic list with the recommended user list.
 */
package com.belvitia.bean;

import java.util.ArrayList;

public class RecommendlistBean {
	public ArrayList<GroundTopicBean> recommendtopiclist;  //推荐话题列表
	public ArrayList<RecommendUserBean> recommenduserlist;         //推荐用户列表
}
