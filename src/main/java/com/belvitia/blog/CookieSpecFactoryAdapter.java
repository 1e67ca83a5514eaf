/*
 * Apache HttpClient cookie-spec factory that ignores the params and returns a new
 * LenientCookieSpec, built around this factory, on each call.
 */
package com.belvitia.blog;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class CookieSpecFactoryAdapter implements CookieSpecFactory {
		
		final BaseFragment base;
		
		CookieSpecFactoryAdapter(BaseFragment base) {
			super();
			this.base = base;
		}


		public CookieSpec newInstance(HttpParams params) {
			return new LenientCookieSpec(this);
		}
		
		
	}
