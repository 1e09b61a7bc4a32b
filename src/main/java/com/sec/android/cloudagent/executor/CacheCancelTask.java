/*
 * Runnable that cancels a DownloadTask on whatever thread runs it, logging before and after the
 * cancel call.
 */
package com.sec.android.cloudagent.executor;

import com.sec.android.cloudagent.Logger2;

class CacheCancelTask implements Runnable{
	private final DownloadTask cacheRequest;
	CacheCancelTask(DownloadTask cacheRequest) {
		this.cacheRequest = cacheRequest;
	}
	@Override
	public void run() {
		Logger2.debug("CacheRequest cancel start");
		cacheRequest.cancel();		
		Logger2.debug("CacheRequest cancel complete");
	}
}
