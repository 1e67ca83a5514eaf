/*
 * TypeToken subclass that captures ArrayList<BigBookBean>, which AddBookshelfTask uses to parse
 * the comicsdetail array.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookTypeToken extends
		TypeToken<ArrayList<BigBookBean>> {
	
	final AddBookshelfTask task;

	BigBookTypeToken(AddBookshelfTask task) {
		super();
		this.task = task;
	}
	
}
