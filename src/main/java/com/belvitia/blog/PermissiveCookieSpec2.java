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
     * Parsing and validation follow BrowserCompatSpec, so a cookie whose domain or path does not
     * match its origin is rejected.
     */
    @Override
    public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
        super.validate(cookie, origin);
    }
}
