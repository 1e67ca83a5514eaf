/*
 * TypeToken subclass that captures ArrayList<SourceBean>, which AddBookshelfTask uses to parse the
 * comicssource array.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SourceTypeToken extends
			TypeToken<ArrayList<SourceBean>> {
		
		final AddBookshelfTask task;

		SourceTypeToken(AddBookshelfTask task) {
			super();
			this.task = task;
		}
		
	}
