/*
 * Captures ArrayList of StampPackageBean for Gson, so a JSON array of stamp packages parses into
 * typed beans.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.StampPackageBean;

import java.util.ArrayList;

class StampPackageListTypeToken extends TypeToken<ArrayList<StampPackageBean>> {
	final StampDownloadActivity activity;

	StampPackageListTypeToken(StampDownloadActivity stampdownloadactivity) {
		activity = stampdownloadactivity;
	}
}
