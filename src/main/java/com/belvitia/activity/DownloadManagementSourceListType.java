/*
 * Subclassing TypeToken keeps ArrayList<SourceBean> as a runtime generic type, which Gson needs in
 * order to read a JSON array into that list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

/**
 * 源数据列表的类型映射
 * */
class DownloadManagementSourceListType extends TypeToken<ArrayList<SourceBean>> {
	final DownloadManagementActivity activity;

	DownloadManagementSourceListType(
			DownloadManagementActivity downloadManagementActivity) {
		this.activity = downloadManagementActivity;
	}
}
