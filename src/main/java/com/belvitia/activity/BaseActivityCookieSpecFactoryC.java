/*
 * CookieSpecFactory that ignores the supplied HttpParams and returns a new BaseActivityCookieSpecC
 * on every call, passing itself as the back-reference.
 */
package com.belvitia.activity;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class BaseActivityCookieSpecFactoryC implements CookieSpecFactory {
    final BaseActivity activity;

    BaseActivityCookieSpecFactoryC(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public CookieSpec newInstance(HttpParams httpParams) {
        return new BaseActivityCookieSpecC(this);
    }
}
