/*
 * Gives HttpClient a new LenientCookieSpec on each newInstance call; params go unused, and the
 * factory itself becomes the spec's host.
 */
package com.belvitia.download;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class LenientCookieSpecFactory implements CookieSpecFactory {

	final DownloadService host;

	LenientCookieSpecFactory(DownloadService host) {
		this.host = host;
	}

	public CookieSpec newInstance(HttpParams params) {

		return new LenientCookieSpec(this);
	}
}
