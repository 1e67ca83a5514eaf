/*
 * Only refresh is required; onDataChanged does nothing unless a page overrides it.
 */
package com.belvitia.listener;

/**
 * A bookshelf page that the shelf activity asks to reload its content, after a sync has updated
 * the rows behind it.
 */
public interface ContentAdapter {

	void refresh();

	default void onDataChanged(Object data) {
	}
}
