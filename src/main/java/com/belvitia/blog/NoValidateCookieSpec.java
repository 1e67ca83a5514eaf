package com.belvitia.blog;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class NoValidateCookieSpec extends BrowserCompatSpec {
    final NoValidateCookieSpecFactory this$1;

    NoValidateCookieSpec(NoValidateCookieSpecFactory noValidateCookieSpecFactory) {
        this.this$1 = noValidateCookieSpecFactory;
    }

    public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
    }
}
