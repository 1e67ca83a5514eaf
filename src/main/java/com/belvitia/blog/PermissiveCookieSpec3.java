/*
 * Cookie spec built by BrowserCookieSpecFactory3 that keeps a reference to that factory. Its
 * validate override only calls BrowserCompatSpec's own validation, so it accepts and rejects the
 * same cookies that BrowserCompatSpec does.
 */
package com.belvitia.blog;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class PermissiveCookieSpec3 extends BrowserCompatSpec{
    final BrowserCookieSpecFactory3 factory;

    PermissiveCookieSpec3(final BrowserCookieSpecFactory3 specFactory) {
        factory = specFactory;
    }

    // 按 BrowserCompatSpec 校验 Cookie 的域名和路径
    @Override
    public void validate(final Cookie cookie, final CookieOrigin origin) throws MalformedCookieException {
        super.validate(cookie, origin);
    }

}
