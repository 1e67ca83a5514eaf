package com.belvitia.activity;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

/**
 * BrowserCompatSpec whose validate is the parent's, so a cookie whose domain or path does not
 * match its origin is rejected. Parsing is inherited unchanged.
 */
@SuppressWarnings("deprecation")
class LenientBrowserCookieSpec extends BrowserCompatSpec {
    final ProxyCookieSpecFactory owner;
    
    LenientBrowserCookieSpec(ProxyCookieSpecFactory owner) {
        this.owner = owner;
    }

    @Override
    public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
        super.validate(cookie, origin);
    }
}
