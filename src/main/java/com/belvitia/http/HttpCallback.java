/*
 * Fans each outcome out to every overridable form, so a subclass receives the result whichever
 * form it overrides.
 */
package com.belvitia.http;

/**
 * Outcome of a request made through {@link HttpClientHelper}, delivered on the main thread:
 * onStart, then the success methods (status 2xx) or the failure methods, then onFinish.
 * Subclasses override the forms they need.
 */
public abstract class HttpCallback {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String content) {
    }

    public void onSuccess(int statusCode, String content) {
    }

    public void onResponse(int statusCode, String content) {
    }

    public void onCodeResponse(int statusCode, String content) {
    }

    public void onUploadSuccess(int statusCode, String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onUploadFailure(Throwable error, String content) {
    }

    /**
     * One response calls all five success forms in this order, so a subclass overriding two of
     * them gets both calls.
     */
    void sendSuccess(int statusCode, String content) {
        onSuccess(statusCode, content);
        onSuccess(content);
        onResponse(statusCode, content);
        onCodeResponse(statusCode, content);
        onUploadSuccess(statusCode, content);
    }

    /**
     * Both failure forms run; content is the response body for an HTTP error status, or the
     * exception text when the request threw.
     */
    void sendFailure(Throwable error, String content) {
        onFailure(error, content);
        onUploadFailure(error, content);
    }
}
