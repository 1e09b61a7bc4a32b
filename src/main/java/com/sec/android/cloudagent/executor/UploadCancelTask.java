/*
 * Runnable that calls cancel on a CloudFileTask, letting an upload be cancelled from a separate
 * thread.
 */
package com.sec.android.cloudagent.executor;

class  UploadCancelTask implements Runnable{
	private final CloudFileTask handle;
	UploadCancelTask(CloudFileTask handle) {
		this.handle = handle;
	}
	@Override
	public void run() {		
		handle.cancel();		
	}
}
