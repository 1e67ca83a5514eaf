/*
 * Cookie spec based on the browser-compatible rules from HttpClient; validate passes each cookie
 * straight to BrowserCompatSpec, so it accepts or rejects exactly what the parent does.
 */
package com.belvitia.activity;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class CookieSpecValidator extends BrowserCompatSpec {

    final BaseActivityCookieSpecFactory outer;

    CookieSpecValidator(BaseActivityCookieSpecFactory activitycookiespecfactory ) {
        outer=activitycookiespecfactory;
    }
    
    /**
     * A MalformedCookieException from the parent check is passed on to the caller unchanged.
     */
    public void validate(Cookie cookie, CookieOrigin origin)  throws MalformedCookieException{
        super.validate(cookie, origin);
    }
}
