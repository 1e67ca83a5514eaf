/*
 * Serializable notice entry recording who sent it, when, and which kind of reply id it carries,
 * plus attached data.
 */
package com.belvitia.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 消息列表
 */
public class NoticeInfoBean implements Serializable{
	public String id;     //消息id
	public String userid;   //用户id
	public String screenname;    //用户昵称
	public String usertype;     //用户类型   0--正常用户;1--个性用户;2--私人用户
	public String profileimageurl;  //用户头像url
	public String createtime;     //消息创建时间
	public String idtype;          // 1--提到我的回复id；2--回复我的回复id；3--转发我的回复id
	/**
	 * Java serialization of this bean succeeds only if each object these fields reference is
	 * Serializable too.
	 */
	public ArrayList<ExtendInfoBean> extendinfo;  //图片url和名字
	public BlogItemBean blogdata;
	public WeiboListBean replydata;
}
