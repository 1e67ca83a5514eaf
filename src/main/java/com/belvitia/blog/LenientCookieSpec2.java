package com.belvitia.blog;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

/**
 * Cookie spec whose validate override has an empty body.
 */
class LenientCookieSpec2 extends BrowserCompatSpec {
    private final CookieSpecFactoryAdapter2 adapter2;

    LenientCookieSpec2(CookieSpecFactoryAdapter2 cookieSpecFactoryAdapter2) {
        super();
        this.adapter2 = cookieSpecFactoryAdapter2;
    }

    /**
     * Never throws, so every parsed cookie is accepted as it is.
     */
    public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
    }
}
