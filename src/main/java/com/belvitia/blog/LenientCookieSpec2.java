package com.belvitia.blog;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

/**
 * Cookie spec whose validate override hands on to BrowserCompatSpec.
 */
class LenientCookieSpec2 extends BrowserCompatSpec {
    private final CookieSpecFactoryAdapter2 adapter2;

    LenientCookieSpec2(CookieSpecFactoryAdapter2 cookieSpecFactoryAdapter2) {
        super();
        this.adapter2 = cookieSpecFactoryAdapter2;
    }

    /**
     * Throws for a cookie whose domain or path does not match its origin.
     */
    public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
        super.validate(cookie, origin);
    }
}
