/*
 * Cookie spec factory that ignores the HTTP parameters and returns a new LenientCookieSpec2 built
 * with this factory for each request.
 */
package com.belvitia.blog;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class CookieSpecFactoryAdapter2 implements CookieSpecFactory{
	final BaseFragment fragment;

	CookieSpecFactoryAdapter2(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public CookieSpec newInstance(HttpParams params) {
		return new LenientCookieSpec2(this);
	}
	
}
