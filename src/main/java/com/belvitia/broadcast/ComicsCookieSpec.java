package com.belvitia.broadcast;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

/**
 * Browser-compatible cookie parsing. The empty validate override means no cookie is rejected by
 * validation.
 */
class ComicsCookieSpec extends BrowserCompatSpec {

    final ComicsCookieSpecFactory factory;

    ComicsCookieSpec(ComicsCookieSpecFactory factory) {
        super();
        this.factory = factory;
    }

    @Override
    public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
    }

}
