/*
 * Cookie handling that keeps the parsing and validation rules inherited from BrowserCompatSpec,
 * and holds the factory instance passed in at construction.
 */
package com.belvitia.blog;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class NoValidateCookieSpec extends BrowserCompatSpec {
    final NoValidateCookieSpecFactory factory;

    NoValidateCookieSpec(NoValidateCookieSpecFactory noValidateCookieSpecFactory) {
        this.factory = noValidateCookieSpecFactory;
    }

    /**
     * Delegates to the inherited validation, so a cookie that fails those checks for the given
     * origin still raises MalformedCookieException.
     */
    public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
        super.validate(cookie, origin);
    }
}
