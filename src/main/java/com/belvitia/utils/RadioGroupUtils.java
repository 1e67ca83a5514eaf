/*
 * Converts between RadioGroup child positions and child view ids, falling back to the first child
 * when an id or index does not match.
 */
package com.belvitia.utils;

import android.widget.RadioGroup;

public class RadioGroupUtils {

	/**
	 * 通过id 获得选中的index
	 */
	public static int indexOfChildId(RadioGroup radgroup,int id) {
		for (int i = 0; i < radgroup.getChildCount(); i++) {
			if (radgroup.getChildAt(i).getId() == id) {
				return i;
			}
		}
		// An unknown id also yields 0.
		return 0;
	}

	/**
	 * 获得第index个radiogroup子控件的id
	 */
	public static int getChildIdAt(RadioGroup radgroup,int index) {

		if (index <= 0 || index >= radgroup.getChildCount()) {
			index = 0;
		}
		return radgroup.getChildAt(index).getId();

	}
}
