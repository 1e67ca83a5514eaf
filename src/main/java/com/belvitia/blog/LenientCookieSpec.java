/*
 * Browser-compatible cookie spec created through its factory adapter. Validation goes straight to
 * BrowserCompatSpec, so cookies are checked against the origin by the standard browser rules.
 */
package com.belvitia.blog;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class LenientCookieSpec extends BrowserCompatSpec {
    final CookieSpecFactoryAdapter owner;

    LenientCookieSpec(CookieSpecFactoryAdapter cookieSpecFactoryAdapter) {
        this.owner = cookieSpecFactoryAdapter;
    }

    /* Validates domain and path against the origin the cookie came from. */
    @Override // org.apache.http.impl.cookie.BrowserCompatSpec, org.apache.http.cookie.CookieSpec
    public void validate(Cookie cookie, CookieOrigin cookieOrigin) throws MalformedCookieException {
        // Any MalformedCookieException raised by the parent reaches the caller unchanged.
        super.validate(cookie, cookieOrigin);
    }
}
