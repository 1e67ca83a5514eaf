/*
 * Stand-in for the response of a request of the utility library com.a.a: a is the result (for a
 * download, the file).
 */
package com.a.a.e;

public class e<T> {

    public final T a;

    e(T result) {
        this.a = result;
    }
}
