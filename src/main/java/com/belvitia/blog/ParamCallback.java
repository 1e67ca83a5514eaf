/*
 * Dispatches like NetworkErrorCallback but shows no toast. A success goes to the fragment's
 * handleResponse with the position, and a failure goes to handleError with the position and the
 * stored message. Start and finish do nothing.
 */
package com.belvitia.blog;

import com.belvitia.http.HttpCallback;

class ParamCallback extends HttpCallback{

    final BaseFragment owner;
    final int position;
    final String message;

     ParamCallback(final BaseFragment fragment, final int itemPosition, final String errorMessage) {
        this.owner = fragment;
        this.position = itemPosition;
        this.message = errorMessage;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(final Throwable error, final String response) {
        this.owner.handleError(error, response, position, message );
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(final String response) {
        this.owner.handleResponse(response, position);
    }
}
