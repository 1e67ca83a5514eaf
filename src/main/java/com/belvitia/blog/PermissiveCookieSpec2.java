package com.belvitia.blog;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class PermissiveCookieSpec2 extends BrowserCompatSpec {
    final BrowserCookieSpecFactory2 factory;

    PermissiveCookieSpec2(BrowserCookieSpecFactory2 browserCookieSpecFactory) {
        factory = browserCookieSpecFactory;
    }

    /**
     * Parsing follows BrowserCompatSpec, but this empty validate never throws, so no cookie is
     * rejected here.
     */
    @Override
    public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
        // Oh, I am easy
    }
}
