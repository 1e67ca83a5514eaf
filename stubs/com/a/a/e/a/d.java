/*
 * Stand-in for the request callback base of the utility library com.a.a. Called on the main
 * thread: d() started, a(current, total, isUploading) progress, a(response) done,
 * a(error, message) failed, e() cancelled. a is a tag that the caller hangs on the request.
 */
package com.a.a.e.a;

import com.a.a.d.c_2;
import com.a.a.e.e;

public abstract class d<T> {

    public Object a;

    public void d() {
    }

    public void a(long current, long total, boolean isUploading) {
    }

    public abstract void a(e<T> response);

    public abstract void a(c_2 error, String message);

    public void e() {
    }
}
