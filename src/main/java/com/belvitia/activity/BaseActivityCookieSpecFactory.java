/*
 * Supplies cookie specs to the Apache HTTP client: each newInstance call ignores its params and
 * builds a fresh CookieSpecValidator holding this factory.
 */
package com.belvitia.activity;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class BaseActivityCookieSpecFactory implements CookieSpecFactory {
    final BaseActivity activity;

    BaseActivityCookieSpecFactory(BaseActivity activity) {
        this.activity = activity;
    }

    public CookieSpec newInstance(HttpParams params) {
        return new CookieSpecValidator(this);
    }
}
