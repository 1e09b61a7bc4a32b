/*
 * Singleton manager for downloads, with a pool of 3 core threads and a maximum of 5. The type sync
 * policy admits requests and, through isIdle, lets workers run or pauses them. deinit first
 * cancels the downloads now running, each on its own new thread. It then calls shutdownNow and
 * clears the singleton, so the next getInstance creates a fresh manager.
 */
package com.sec.android.cloudagent.executor;

import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.policy.SyncPolicy;
import com.sec.android.cloudagent.policy.TypeSyncPolicy;
import com.sec.android.cloudagent.request.CloudCacheRequest;
import com.sec.android.cloudagent.request.OperationHolder;
import com.sec.android.cloudagent.request.Task;

import java.util.ArrayList;

public class DownloadManager extends RequestManager{
	private static DownloadManager instance = null;
	private SyncPolicy checker =  TypeSyncPolicy.getInstance();
	private DownloadManager() {
		super(3,5,true);
	}
	
	public static DownloadManager getInstance(){
		if(instance == null) instance = new DownloadManager();
		return instance;
	}
	
	private static void clearInstance(){ instance = null; }

	@Override
	public boolean isIdle() { 
		// A false result here pauses the executor when the next task starts, and it stays paused
		// until resume is called.
		return checker.checkConditions();
	} 
	@Override
	public boolean accepts(Task request) {
		return checker.isSyncAllowed(request);
	}	

	@Override
	public void onRequestAdded(Task request) {
		Logger2.debug("DownloadManager : Put!! "+request);
	}
	
	@Override // For adding a list of items at once
	public void onBatchAdded(){	}
	
	private void cancelRequest(Task request){
		Logger2.debug("DM!DownloadRequest instance of CancelableDownloadRequest!");
		// The casts assume the request is both an OperationHolder and a CloudCacheRequest, or they
		// throw ClassCastException.
		OperationHolder changeable = (OperationHolder)request;
		DownloadTask cacheRequest  = changeable.getCallback();
		Logger2.debug("DM!Cancelable for --"+((CloudCacheRequest)request).getCacheKey());
		if(cacheRequest != null){
			Logger2.debug("DM!CacheRequest is cancelable");
			// A separate thread keeps the cancel from blocking the loop in cancelPendingDownloads.
			Thread cancelTask = new Thread(new DownloadCancelTask(cacheRequest));
			cancelTask.start();
		}
	}
	
	
	public void deinit(){
		cancelPendingDownloads();
		super.cancelAll();
		clearInstance();
	}
	
	public void cancelPendingDownloads(){
		ArrayList copiedDocTasks = new ArrayList();
		// Only tasks in the executing list are cancelled here; queued ones are left to
		// shutdownNow.
		copiedDocTasks.addAll(getExecuting());
		Logger2.debug("Download Manager Deinit: Copied queue size:"+copiedDocTasks.size());
		
		for (Runnable runnable : (ArrayList<Runnable>)copiedDocTasks) {
			if (runnable != null) {
				RequestTask currentTask = (RequestTask) runnable;
				Task request = currentTask.getRequest();
				if (request instanceof OperationHolder){
					cancelRequest(request);
				}
			}
		}
	}
	
}
