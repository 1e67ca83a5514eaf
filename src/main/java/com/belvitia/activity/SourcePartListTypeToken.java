/*
 * Captures ArrayList of PartInfoBean for Gson, so a JSON array of parts parses into typed beans.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.PartInfoBean;

import java.util.ArrayList;

class SourcePartListTypeToken extends TypeToken<ArrayList<PartInfoBean>> {
	final SourcePartActivity activity;

	SourcePartListTypeToken(SourcePartActivity sourcepartactivity) {
		activity = sourcepartactivity;
	}
}
