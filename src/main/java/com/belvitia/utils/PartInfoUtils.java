/*
 * Finds a chapter in a list of PartInfoBean records, either by part number with a binary search or
 * by part id with a linear scan. Both return null for an empty list or no match.
 */
package com.belvitia.utils;

import android.text.TextUtils;

import com.belvitia.bean.PartInfoBean;

import java.util.List;

public class PartInfoUtils {
	
	/**
	 * 二分查找 id为哪一话
	 * @param comicdatas 所有集数的数据list
	 * @param partnum 话数
	 * @return 对应的话，找不到返回null
	 */
	public static PartInfoBean binarySearchPartByNumber(List<PartInfoBean> comicdatas,String partnum){
		if (comicdatas==null||comicdatas.isEmpty()) {
			return null;
		}
		int left;
		int right;
		int midLocation;
		
		left=0;
		right=comicdatas.size()-1;
		while(left <=right) {
			midLocation = (left+right)/2;
			if (TextUtils.equals(partnum, comicdatas.get(midLocation).getPartnumber())) {
				return comicdatas.get(midLocation);
			}else if (Integer.parseInt(partnum)>Integer.parseInt(comicdatas.get(midLocation).getPartnumber())) {
				right=midLocation-1;
			}else {
				left = midLocation + 1;
			}
		}
		return null;
	} 
	
	/**
	 * Scans in order and returns the first entry whose part id equals partId exactly, skipping
	 * null entries.
	 */
	public static PartInfoBean findPartById(List<PartInfoBean> comicdatas,String partId){
		if (comicdatas == null || comicdatas.isEmpty() || TextUtils.isEmpty(partId)) {
			return null;
		}
		for(PartInfoBean partInfo : comicdatas){
			if(partInfo != null && partId.equals(partInfo.getPart_id())){
				return partInfo;
			}
		}
		return null;
	}
}
