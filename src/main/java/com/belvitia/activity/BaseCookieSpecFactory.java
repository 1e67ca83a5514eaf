/*
 * Supplies cookie specs to the HTTP client: every newInstance call returns a new LenientCookieSpec
 * built with this factory, which also keeps the BaseActivity it was given.
 */
package com.belvitia.activity;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class BaseCookieSpecFactory implements CookieSpecFactory {

    final BaseActivity activity;

    BaseCookieSpecFactory(BaseActivity baseActivity ) {
        activity=baseActivity;
    }

    public CookieSpec newInstance(HttpParams param) {
        return new LenientCookieSpec(this);
    }
}
