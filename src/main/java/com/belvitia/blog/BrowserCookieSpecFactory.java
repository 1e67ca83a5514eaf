/*
 * Apache HttpClient CookieSpecFactory that returns a new PermissiveCookieSpec on each newInstance
 * call; the HttpParams argument is not read.
 */
package com.belvitia.blog;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class BrowserCookieSpecFactory  implements CookieSpecFactory {
    final BaseFragment host;

    BrowserCookieSpecFactory(BaseFragment baseFragment) {
        host = baseFragment;

    }

    @Override
    public CookieSpec newInstance(HttpParams params) {
        return new PermissiveCookieSpec(this);
    }
}
