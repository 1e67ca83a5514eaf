/*
 * Single-method callback, so a lambda can receive each novel part's state change.
 */
package com.belvitia.listener;

/**
 * Novel download state: state, book MID, part PID, the part's uri and the progress.
 */
public interface DownloadStateListener {

	void onCallback(int state, String mid, String pid, String uri, int process);
}
