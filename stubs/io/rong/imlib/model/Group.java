/*
 * Stand-in for a RongCloud group: only its name is read.
 */
package io.rong.imlib.model;

public class Group {

    private String name;

    /**
     * Always null here: nothing sets name, unlike RongCloud's Group, which takes one when built.
     */
    public String getName() {
        return name;
    }
}
