/*
 * Cookie spec returned by BaseActivityCookieSpecFactoryC. It keeps BrowserCompatSpec's parsing,
 * formatting and matching unchanged and overrides only the validation step. The factory
 * back-reference is stored but not read in this class.
 */
package com.belvitia.activity;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class BaseActivityCookieSpecC extends BrowserCompatSpec {
    final BaseActivityCookieSpecFactoryC factory;

    BaseActivityCookieSpecC(BaseActivityCookieSpecFactoryC baseActivityCookieSpecFactoryC) {
        this.factory = baseActivityCookieSpecFactoryC;
    }

    // Accepts every cookie without validation.
    public void validate(Cookie cookie, CookieOrigin cookieOrigin) throws MalformedCookieException {
    }
}
