/*
 * Gson TypeToken subclass capturing ArrayList<SyncNewCollectionBean> so CollectionListFragment can
 * deserialize its collection info array.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SyncNewCollectionBean;

import java.util.ArrayList;

@SuppressWarnings("serial")
class CollectionListTypeToken extends TypeToken<ArrayList<SyncNewCollectionBean>> {

	final CollectionListFragment fragment;

	CollectionListTypeToken(CollectionListFragment outterClass) {
		fragment = outterClass;
	}
}
