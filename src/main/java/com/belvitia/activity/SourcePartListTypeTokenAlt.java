/*
 * Captures the same type as SourcePartListTypeToken, ArrayList of PartInfoBean, in a separate
 * class that holds the activity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.PartInfoBean;

import java.util.ArrayList;

class SourcePartListTypeTokenAlt extends TypeToken<ArrayList<PartInfoBean>> {
	final SourcePartActivity activity;

	SourcePartListTypeTokenAlt(SourcePartActivity sourcepartactivity) {
		activity = sourcepartactivity;
	}
}
