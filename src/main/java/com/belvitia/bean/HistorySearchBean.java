/*
 * Holds one search-history entry together with the found book's display fields, all as strings.
 * equals matches entries by id whenever this entry has a non-null id.
 */
package com.belvitia.bean;

/**
 * 历史搜索
 *
 */
public class HistorySearchBean {
	
	/**
	 * ID
	 */
	public String id;
	
	/**
	 * 关键字类型 1--主题subject;2--作者author;3--bigbook
	 */
	public String keytype;
	
	/**
	 * 关键字ID
	 */
	public String keyword;
	
	/**
	 * 关键字名字
	 */
	public String key_name;
	
	/**
	 * 搜索时间
	 */
	public String searchtime;

	/**
	 * 书名
	 */
	public String name;
	
	/**
	 * 主题/作者
	 */
	public String subject_name;
	
	/**
	 * 更新日期
	 */
	public String updatedate;
	
	/**
	 * 进度类型 1--连载；2--完结;3--断更
	 */
	public String progresstype;
	
	/**
	 * 最新阅读地址
	 */
	public String readview;
	
	/**
	 * 最新阅读大图地址
	 */
	public String bigbookview;
	
	/**
	 * 标记：此为小说标记
	 */
	public String isbook;
	
	/**
	 * 封面图片url
	 */
	public String coverurl;
	
	/**
	 * 角标：0--无;1--会员可看;2--单部收费;3--绿色章节
	 */
	public String superscript;
	
	/**
	 * 评分
	 */
	public String gradescore;

    /**
     * 作者
     */
    public String author;

	@Override
	public boolean equals(Object o) {
		if(o instanceof HistorySearchBean){
			HistorySearchBean obj = (HistorySearchBean)o;
			// With a non-null id, two entries with id "7" are equal whatever their other fields
			// hold, and an entry whose id is null compares as not equal.
			if(id != null)
				return id.equals(obj.id);
			else 
				return super.equals(o);
		}
		// Objects of any other type fall back to Object.equals, which compares identity.
		return super.equals(o);
	}

}
