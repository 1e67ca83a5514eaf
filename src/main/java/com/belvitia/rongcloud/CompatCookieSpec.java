/*
 * Browser-compatible cookie spec that keeps BrowserCompatSpec's parsing and matching and overrides
 * only validate; each instance is created by CookieSpecFactoryImpl.newInstance, which passes
 * itself in as the factory.
 */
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

	/** Accepts every cookie without validation. */
	public void validate(Cookie cookie, CookieOrigin origin)
			throws MalformedCookieException
	{
	}
}
