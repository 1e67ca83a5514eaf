/*
 * Single-method callback, so a lambda can take each download message.
 */
package com.belvitia.listener;

/**
 * Download messages for the novel download screens: the state, mid, cid and pid of a part and
 * the percent done.
 */
public interface MessageListener {

	void postMessage(int state, String mid, String cid, String pid, int percent);
}
