/*
 * Cookie spec that keeps BrowserCompatSpec's parsing and matching. Its validate override only
 * calls the parent, so cookies are rejected exactly as BrowserCompatSpec rejects them.
 */
package com.belvitia.activity;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class LenientCookieSpec extends BrowserCompatSpec {
    final BaseCookieSpecFactory owner;

    LenientCookieSpec(BaseCookieSpecFactory baseCookieSpecFactory) {
        owner = baseCookieSpecFactory;
    }

    // Validates domain and path against the origin the cookie came from.
    @Override
    public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
        // A MalformedCookieException from the parent passes to the caller unchanged.
        super.validate(cookie, origin);
    }
}
