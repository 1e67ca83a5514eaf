/*
 * Stand-in for the storage exception of the utility library com.a.a (thrown when a download
 * can't be recorded or resumed).
 */
package com.a.a.d;

public class b_2 extends Exception {

    private static final long serialVersionUID = 1L;

    public b_2(Throwable cause) {
        super(cause);
    }
}
