/*
 * Singleton manager for server operations, including DOC cache requests requeued by
 * RequestExecutor, with 2 core threads and a maximum of 2. The type sync policy decides both
 * admission and whether workers may run. deinit cancels running tasks: uploads through their
 * CloudFileTask and downloads through their DownloadTask, each cancel on its own new thread. It
 * then shuts the pool down and drops the singleton, so the next getInstance builds a new manager.
 */
package com.sec.android.cloudagent.executor;

import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.policy.SyncPolicy;
import com.sec.android.cloudagent.policy.TypeSyncPolicy;
import com.sec.android.cloudagent.request.CloudCacheRequest;
import com.sec.android.cloudagent.request.OperationHolder;
import com.sec.android.cloudagent.request.StatusHolder;
import com.sec.android.cloudagent.request.Task;

import java.util.ArrayList;

public class ServerOperationManager extends RequestManager{
	private static ServerOperationManager instance = null;	
	private SyncPolicy checker =  TypeSyncPolicy.getInstance();
	
	private ServerOperationManager() {
		super(2,2,true);
	}
	
	public static ServerOperationManager getInstance(){
		if(instance == null) instance = new ServerOperationManager();
		return instance;
	}
	
	private static void clearInstance(){ instance = null; }

	@Override
	public boolean isIdle() { 
		return checker.checkConditions();
	}
	
	@Override
	public boolean accepts(Task request) {
		return checker.isSyncAllowed(request);
	}
	

	@Override
	public void onRequestAdded(Task request) {
		Logger2.debug("ServerOperationManager : Put!! "+request);
	}
	
	@Override // For adding a list of items at once
	public void onBatchAdded(){	}
	
	/**
	 * The request must be a StatusHolder, or the cast throws; a null status skips the cancel.
	 */
	private void cancelUpload(Task request){
		
		StatusHolder renameRequest = (StatusHolder)request;
		CloudFileTask cancelableRequest = renameRequest.getStatus();
		if(cancelableRequest != null){
			Logger2.debug("CancelableUploadRequest is set!!!");
			// A separate thread keeps the cancel from blocking the loop in cancelPendingTasks.
			Thread cancelTask = new Thread(new UploadCancelTask(cancelableRequest));
			cancelTask.start();
		}						
	}
	
	/**
	 * The request must be both an OperationHolder and a CloudCacheRequest, or the casts throw
	 * ClassCastException.
	 */
	private void cancelDownload(Task request){
		Logger2.debug("SOM!DownloadRequest instance of CancelableDownloadRequest!");
		OperationHolder changeable = (OperationHolder)request;
		DownloadTask cacheRequest  = changeable.getCallback();
		Logger2.debug("SOM!Cancelable for --"+((CloudCacheRequest)request).getCacheKey());
		if(cacheRequest != null){
			Logger2.debug("SOM!CacheRequest is cancelable");
			Thread cancelTask = new Thread(new CacheCancelTask(cacheRequest));
			cancelTask.start();
		}
	}	
	
	public void deinit(){
		cancelPendingTasks();
		super.cancelAll();
		clearInstance();
	}
	 	
	public void cancelPendingTasks(){
		Logger2.debug("cancelCurrentDocTasks!Copied into new!");
		ArrayList copiedDocTasks = new ArrayList();
		copiedDocTasks.addAll(getExecuting());
		for (Runnable runnable : (ArrayList<Runnable>) copiedDocTasks) {
			if (runnable != null) {
				RequestTask currentTask = (RequestTask) runnable;
				Task request = currentTask.getRequest();
				// StatusHolder is checked first, so a request that implements both interfaces is
				// treated as an upload.
				if ((request instanceof StatusHolder)){
					cancelUpload(request);
				} else if (request instanceof OperationHolder){
					cancelDownload(request);
				} 
			}
		}
	}
	
	
}
