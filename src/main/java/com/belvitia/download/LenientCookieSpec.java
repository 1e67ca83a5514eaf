package com.belvitia.download;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

/**
 * Keeps BrowserCompatSpec parsing, matching and validation, so a cookie whose domain or path does
 * not match its origin is rejected.
 */
class LenientCookieSpec extends BrowserCompatSpec {

	final LenientCookieSpecFactory host;

	LenientCookieSpec(LenientCookieSpecFactory host) {
		super();
		this.host = host;
	}

	@Override
	public void validate(Cookie cookie, CookieOrigin origin)
			throws MalformedCookieException {
		super.validate(cookie, origin);
	}
}
