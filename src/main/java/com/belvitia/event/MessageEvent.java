/*
 * Holds two final strings set once in the constructor; subscribers read the public fields
 * directly.
 */
package com.belvitia.event;

/**
 * An EventBus event about one book: its id and what happened to it (such as "downbook").
 */
public class MessageEvent {

	public final String id;
	public final String action;

	public MessageEvent(String id, String action) {
		this.id = id;
		this.action = action;
	}
}
