/*
 * Cookie spec returned by BaseActivityCookieSpecFactory2. It keeps BrowserCompatSpec's parsing,
 * formatting and matching unchanged and overrides only the validation step. The factory
 * back-reference is stored but not read in this class.
 */
package com.belvitia.activity;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class BaseActivityCookieSpec extends BrowserCompatSpec {
    final BaseActivityCookieSpecFactory2 factory;

    BaseActivityCookieSpec(BaseActivityCookieSpecFactory2 baseActivityCookieSpecFactory2) {
        this.factory = baseActivityCookieSpecFactory2;
    }

    // Accepts every cookie without validation.
    public void validate(Cookie cookie, CookieOrigin cookieOrigin) throws MalformedCookieException {
    }
}
