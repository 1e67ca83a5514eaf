/*
 * Carries the erased generic type ArrayList of CommunitySectionBean so Gson can parse pages of
 * uncollected sections.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.CommunitySectionBean;

import java.util.ArrayList;

class UncollectedSectionListTypeToken extends TypeToken<ArrayList<CommunitySectionBean>> {
	final CommunityCircleFragment fragment;

	UncollectedSectionListTypeToken(CommunityCircleFragment fragment1) {
		fragment = fragment1;
	}
}
