/*
 * Subclassing TypeToken keeps ArrayList<BigBookBean> as a runtime generic type, which Gson needs
 * in order to read a JSON array into that list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

/**
 * 大本漫画数据列表的类型映射
 * */
class DownloadManagementBigBookListType extends TypeToken<ArrayList<BigBookBean>> {
	final DownloadManagementActivity activity;

	DownloadManagementBigBookListType(
			DownloadManagementActivity downloadManagementActivity) {
		this.activity = downloadManagementActivity;
	}
}
