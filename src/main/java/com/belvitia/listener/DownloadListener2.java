/*
 * Only onProgress must be implemented; every other callback has an empty default, so an
 * implementer compiles without them and they do nothing unless overridden.
 */
package com.belvitia.listener;

/**
 * Download progress from DownloadManager: state, book MID, chapter CID, then the total and the
 * current page. The other callbacks are not reported by the manager.
 */
public interface DownloadListener2 {

	/**
	 * The one abstract method, so a lambda or method reference can implement the interface.
	 */
	void onProgress(int state, String mid, String cid, int total, int current);

	default void onDownloadResult(String mid, String cid, String result) {
	}

	default void onDownloadData(String mid, String cid, String nums, Object data) {
	}

	default void onDownloadStatus(String mid, String cid, String code, Object data) {
	}

	default void onDownloadError(String mid, String cid, String code) {
	}

	default void onDownloadError(String mid, String cid, String msg, Object cause) {
	}

	default void onTaskAdded(String context, String path, String url) {
	}

	default void onTaskUpdated(String context, String path, String url, Object update) {
	}

	default void isClickRecorded(String mid, String cid, String type) {
	}
}
