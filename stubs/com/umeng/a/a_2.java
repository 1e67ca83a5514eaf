/*
 * Stand-in for the umeng analytics configuration (obfuscated as com.umeng.a.a_2): the channel
 * would go to the analytics service, which is not reached from here.
 */
package com.umeng.a;

public class a_2 {

    /** Sets the channel that events are reported under. */
    public static void b(String channel) {
    }
}
