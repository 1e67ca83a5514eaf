package com.belvitia.listener;

/**
 * Download messages for the novel download screens: type, what, result, id and percent done.
 */
public interface MessageListener {

	void postMessage(int type, String what, String result, String id, int percent);
}
