/*
 * Cookie spec that keeps BrowserCompatSpec's browser-compatible parsing and validation unchanged,
 * while holding the factory instance passed in at construction.
 */
package com.belvitia.activity;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class BaseActivityCookieSpecB extends BrowserCompatSpec {
    final BaseActivityCookieSpecFactoryB factory;

    BaseActivityCookieSpecB(BaseActivityCookieSpecFactoryB baseActivityCookieSpecFactoryB) {
        this.factory = baseActivityCookieSpecFactoryB;
    }

    // Validates domain and path against the origin the cookie came from.
    public void validate(Cookie cookie, CookieOrigin cookieOrigin) throws MalformedCookieException {
        // Delegates wholly to BrowserCompatSpec, so any cookie it rejects raises
        // MalformedCookieException here too.
        super.validate(cookie, cookieOrigin);
    }
}
