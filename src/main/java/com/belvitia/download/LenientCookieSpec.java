package com.belvitia.download;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

/**
 * Keeps BrowserCompatSpec parsing and matching, but validate never throws, so no cookie is
 * rejected at validation.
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
		// Accept every cookie without validation
	}
}
