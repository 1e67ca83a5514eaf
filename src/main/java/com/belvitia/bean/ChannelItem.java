/*
 * Keeps a channel's id, name, order position and selected flag, all set once by the constructor;
 * only the name can be read from outside.
 */
package com.belvitia.bean;

/**
 * A news channel of the channel editor.
 */
public class ChannelItem {


    private int id;
    private String name;
    private int orderId;
    private int selected;

    public ChannelItem(int id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }
}
