/*
 * Cookie spec factory for Apache HttpClient that returns a new NoValidateCookieSpec on every
 * newInstance call and ignores the HttpParams. It holds the DiscussDraftFragment it was created
 * with.
 */
package com.belvitia.blog;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class NoValidateCookieSpecFactory implements CookieSpecFactory {
    final DiscussDraftFragment fragment;

    NoValidateCookieSpecFactory(DiscussDraftFragment discussDraftFragment) {
        this.fragment = discussDraftFragment;
    }

    public CookieSpec newInstance(HttpParams params) {
        return new NoValidateCookieSpec(this);
    }
}
