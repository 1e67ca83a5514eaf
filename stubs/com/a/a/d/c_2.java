/*
 * Stand-in for the HTTP exception of the utility library com.a.a, handed to a request callback
 * when a request fails.
 */
package com.a.a.d;

public class c_2 extends Exception {

    private static final long serialVersionUID = 1L;

    public c_2(String message) {
        super(message);
    }
}
