/*
 * Cookie spec factory for Apache HttpClient that hands out a new LenientBrowserCookieSpec on each
 * call.
 */
package com.belvitia.activity;

import org.apache.http.cookie.CookieSpec;

class ProxyCookieSpecFactory implements org.apache.http.cookie.CookieSpecFactory {

	final BaseActivity activity;

	ProxyCookieSpecFactory(BaseActivity activity) {
		this.activity = activity;
	}

	public CookieSpec newInstance(org.apache.http.params.HttpParams httpparams) {
		// The params argument is ignored; the spec gets this factory instead.
		return new LenientBrowserCookieSpec(this);
	}

}
