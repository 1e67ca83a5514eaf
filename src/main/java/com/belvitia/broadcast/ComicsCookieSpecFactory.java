/*
 * Creates a fresh ComicsCookieSpec on each call and ignores the HTTP params; TaskReceiver
 * registers it as the "comics" cookie policy before its JSON update post.
 */
package com.belvitia.broadcast;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class ComicsCookieSpecFactory implements CookieSpecFactory {

    final TaskReceiver receiver;

    ComicsCookieSpecFactory(TaskReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public CookieSpec newInstance(HttpParams params) {
        return new ComicsCookieSpec(this);
    }
}
