/*
 * CookieSpecFactory that ignores the supplied HttpParams and returns a new BaseActivityCookieSpecB
 * on every call, passing itself as the back-reference.
 */
package com.belvitia.activity;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class BaseActivityCookieSpecFactoryB implements CookieSpecFactory {
    final BaseActivity activity;

    BaseActivityCookieSpecFactoryB(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public CookieSpec newInstance(HttpParams httpParams) {
        return new BaseActivityCookieSpecB(this);
    }
}
