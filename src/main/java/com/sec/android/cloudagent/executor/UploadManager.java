/*
 * Singleton manager that runs uploads one at a time, with the file size policy deciding admission
 * and whether the worker may run. Each request that passes submit's checks gets a local DB record
 * for its local and cloud path before it is queued. deinit cancels the running upload directly on
 * the calling thread, unlike the other managers. It then shuts the pool down and drops the
 * singleton.
 */
package com.sec.android.cloudagent.executor;

import android.content.ContentValues;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.policy.FileSizePolicy;
import com.sec.android.cloudagent.policy.SyncPolicy;
import com.sec.android.cloudagent.request.LocalPathTask;
import com.sec.android.cloudagent.request.StatusHolder;
import com.sec.android.cloudagent.request.Task;

import java.util.ArrayList;

public class UploadManager extends RequestManager{
	
	private static UploadManager instance = null;	
	private SyncPolicy checker =  FileSizePolicy.getInstance();
	
	private UploadManager() {
		super(1,1,true);
	}
	
	public static UploadManager getInstance(){
		if(instance == null){
			instance = new UploadManager();
		} 		
		return instance;
	}
	
	
	private static void clearInstance(){
		instance = null;		
	}
	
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
		insertUploadRecord(request);
		Logger2.debug("UploadExecutor : Put!! (" + ((LocalPathTask)request).getLocalPath() + ", type=" + ((LocalPathTask)request).getFileType() + ")");
		
	}
	public void insertUploadRecord(Task request){
		String localPath = ((LocalPathTask)request).getLocalPath();
		String serverPath = ((LocalPathTask)request).getCloudPath();
		//(1) inserted records to cloud local DB
		if(!CloudDataStore.getInstance().existsLocalPath(localPath)){
			Logger2.debug("insertUploadDB(" +localPath +") into "+serverPath);
			ContentValues values = new ContentValues();
			values.put("cloud_localpath", localPath);
			values.put("cloud_serverpath", serverPath);
			CloudDataStore.getInstance().insertLocalRecord(values);
		}
	}
	
	@Override // For adding a list of items at once
	public void onBatchAdded(){	}
	
	public void deinit(){		
		cancelPendingUploads();
		super.cancelAll();
		clearInstance();
	}
	
	
	public void cancelPendingUploads(){
		Logger2.debug("cancelCurrentUploadTasks!");
		ArrayList copiedDocTasks = new ArrayList();
		copiedDocTasks.addAll(getExecuting());
		for (Runnable runnable : (ArrayList<Runnable>) copiedDocTasks) {
			if (runnable != null) {
				RequestTask currentTask = (RequestTask) runnable;
				Task request = currentTask.getRequest();
				if (request instanceof StatusHolder) {
					StatusHolder holder = (StatusHolder)request;
					
					CloudFileTask cacheRequest = holder.getStatus();
					if(cacheRequest != null){
						Logger2.debug("CacheRequest for is cancelable");
						// The cancel runs inline on the calling thread, so deinit waits for each
						// cancel call to return.
						cacheRequest.cancel();
					} 
				}
			}
		}
	}
	
	
}
