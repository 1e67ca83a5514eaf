/*
 * HTTP callback bound to one request: a successful body goes to the fragment's handleResponse and
 * a failure to handleError, both tagged with the stored request code (and the url on failure) so
 * the fragment can tell requests apart.
 */
package com.belvitia.blog;

import com.belvitia.http.HttpCallback;

 class RequestCallback extends HttpCallback{
	final BaseFragment fragment;
	final int requestCode;
	final String url;
	RequestCallback(BaseFragment fragment, int requestCode, String url) {
		this.fragment = fragment;
		this.requestCode = requestCode;
		this.url = url;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(String content) {
		fragment.handleResponse(content, requestCode);		
 	}

	@Override
	public void onFailure(Throwable t, String error) {
		fragment.handleError(t, error, requestCode,url);	
	}

	@Override
	public void onFinish() {
	}
}
