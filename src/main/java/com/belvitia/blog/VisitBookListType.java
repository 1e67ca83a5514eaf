/*
 * Gson TypeToken that captures ArrayList<VisitBookModel>, so TopicFragment can parse the comics
 * list JSON into that generic type.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VisitBookModel;

import java.util.ArrayList;

class VisitBookListType extends TypeToken<ArrayList<VisitBookModel>> {
	
	final TopicFragment owner;
	
	VisitBookListType(TopicFragment fm) {
		owner = fm;
	}
}
