/*
 * Linear search over the chapter list by part id.
 */
package com.belvitia.utils;

import com.belvitia.bean.PartInfoBean;

import java.util.List;

/**
 * Finding a chapter in the list shown.
 */
public class ListUtils {

	/** The position of the chapter with the given id, or -1. */
	public static int indexOf(List<PartInfoBean> parts, String partId) {
		if (parts == null || partId == null) {
			return -1;
		}
		for (int i = 0; i < parts.size(); i++) {
			PartInfoBean part = parts.get(i);
			// Returns the first match. Null entries and parts whose id is null are passed over.
			if (part != null && partId.equals(part.getPart_id())) {
				return i;
			}
		}
		return -1;
	}

	public static int indexOfPart(List<PartInfoBean> parts, String partId) {
		return indexOf(parts, partId);
	}
}
