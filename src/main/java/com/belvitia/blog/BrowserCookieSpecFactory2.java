/*
 * Apache HttpClient CookieSpecFactory that builds a new PermissiveCookieSpec2 on each newInstance
 * call; the HttpParams argument is not read, and the fragment is only stored.
 */
package com.belvitia.blog;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class BrowserCookieSpecFactory2 implements CookieSpecFactory {
    final BaseFragment host;

    BrowserCookieSpecFactory2(BaseFragment baseFragment) {
        this.host = baseFragment;

    }

    @Override
    public CookieSpec newInstance(HttpParams params) {
        return new PermissiveCookieSpec2(this);
    }
}
