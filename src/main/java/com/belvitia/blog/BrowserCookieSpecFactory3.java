/*
 * Apache HttpClient cookie spec factory that ignores the params and returns a new
 * PermissiveCookieSpec3 on each call, passing itself to the spec.
 */
package com.belvitia.blog;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class BrowserCookieSpecFactory3 implements CookieSpecFactory{

    final BaseFragment owner;

    BrowserCookieSpecFactory3(final BaseFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public CookieSpec newInstance(final HttpParams params) {
        return new PermissiveCookieSpec3(this);
    }
}
