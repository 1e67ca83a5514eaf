/*
 * Cookie spec returned by BaseActivityCookieSpecFactoryB. It keeps BrowserCompatSpec's parsing,
 * formatting and matching unchanged and overrides only the validation step. The factory
 * back-reference is stored but not read in this class.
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

    // Accepts every cookie without validation.
    public void validate(Cookie cookie, CookieOrigin cookieOrigin) throws MalformedCookieException {
    }
}
