/*
 * Creates a fresh PushCookieSpec on each call and ignores the params. postForm registers it under
 * the name "comics", replacing whatever factory was there before.
 */
package com.belvitia.broadcast;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class PushCookieSpecFactory implements CookieSpecFactory {

    final TaskReceiver receiver;

    PushCookieSpecFactory(TaskReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public CookieSpec newInstance(HttpParams params) {
        return new PushCookieSpec(this);
    }
}
