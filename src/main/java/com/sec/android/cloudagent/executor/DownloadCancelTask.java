/*
 * Runnable that calls cancel on a DownloadTask, so the cancel can run off the caller's thread,
 * without any logging.
 */
package com.sec.android.cloudagent.executor;

class DownloadCancelTask implements Runnable{
	private final DownloadTask cacheRequest;
	DownloadCancelTask(DownloadTask cacheRequest) {
		this.cacheRequest = cacheRequest;
	}
	@Override
	public void run() {		
		cacheRequest.cancel();		
	}
}
