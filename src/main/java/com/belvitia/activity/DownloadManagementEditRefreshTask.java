/*
 * Runnable posted two seconds after a delete. It reaches the edit activity through its owner
 * listener and calls updateSpaceInfo on the thread whose Handler posted it.
 */
package com.belvitia.activity;

/**
 * 刷新任务，延时执行
 */
class DownloadManagementEditRefreshTask implements Runnable {
	final DownloadManagementEditDeleteListener owner;

	DownloadManagementEditRefreshTask(DownloadManagementEditDeleteListener downloadManagementEditDeleteListener) {
		this.owner = downloadManagementEditDeleteListener;
	}

	@Override
	public void run() {
		owner.activity.updateSpaceInfo();
	}
}
