package com.belvitia.bean;

/**
 * 本地日志上传配置信息
 * 
 */
public class LogConfigBean {
	/**
	 * 模块名称
	 */
	public String partname;
	
	/**
	 * 本地日志等级（0不打印 <= level预定值）
	 */
	public String level;
}
