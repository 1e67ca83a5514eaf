/*
 * Gives HttpClient a new FallbackCookieSpec on each newInstance call, ignoring params and passing
 * itself as that spec's host.
 */
package com.belvitia.download;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class FallbackCookieSpecFactory implements CookieSpecFactory {

	final DownloadService host;

	FallbackCookieSpecFactory(DownloadService host) {
		this.host = host;
	}

	public CookieSpec newInstance(HttpParams params) {
		return new FallbackCookieSpec(this);
	}
}
