package com.belvitia.bean;

/**
 * 热搜词
 * 
 *
 */
public class HotWordBean {
	
	/**
	 * ID
	 */
	public String id;
	
	/**
	 * 搜索词
	 */
	public String keyword;
	
	/**
	 * 搜索词类型:1--不跳;2--主题ID(subject表ID);3--作者ID(author表ID);4--BigbookID(bigbook表ID)
	 */
	public String keywordtype;
	
	/**
	 * 跳转对应ID
	 */
	public String bigbookid;
}
