/*
 * Returns a fresh CompatCookieSpec on every newInstance call and ignores the HttpParams; the
 * NoticePoller given to the constructor is only stored as outer.
 */
package com.belvitia.rongcloud;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class CookieSpecFactoryImpl implements CookieSpecFactory
{
	final NoticePoller outer;

	CookieSpecFactoryImpl(NoticePoller poller)
	{
		this.outer = poller;
	}

	public CookieSpec newInstance(HttpParams params)
	{
		return new CompatCookieSpec(this);
	}
}
