package com.belvitia.broadcast;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

/**
 * Browser-compatible cookie parsing and validation: a cookie whose domain or path does not match
 * its origin is rejected.
 */
class PushCookieSpec extends BrowserCompatSpec {

    final PushCookieSpecFactory factory;

    PushCookieSpec(PushCookieSpecFactory factory) {
        super();
        this.factory = factory;
    }

    @Override
    public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
        super.validate(cookie, origin);
    }

}
