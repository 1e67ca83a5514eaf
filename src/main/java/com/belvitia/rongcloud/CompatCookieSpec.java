package com.belvitia.rongcloud;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class CompatCookieSpec extends BrowserCompatSpec
{
	final CookieSpecFactoryImpl factory;

	CompatCookieSpec(CookieSpecFactoryImpl factory)
	{
		this.factory = factory;
	}

	/** Validates domain and path against the origin the cookie came from. */
	public void validate(Cookie cookie, CookieOrigin origin)
			throws MalformedCookieException
	{
		super.validate(cookie, origin);
	}
}
