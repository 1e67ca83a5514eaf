/*
 * CookieSpecFactory that ignores the supplied HttpParams and returns a new BaseActivityCookieSpec
 * on every call, passing itself as the back-reference.
 */
package com.belvitia.activity;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class BaseActivityCookieSpecFactory2 implements CookieSpecFactory {
    final BaseActivity activity;

    BaseActivityCookieSpecFactory2(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public CookieSpec newInstance(HttpParams httpParams) {
        return new BaseActivityCookieSpec(this);
    }
}
