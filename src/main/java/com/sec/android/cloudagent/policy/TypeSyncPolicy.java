/*
 * Filters tasks by file type using per-type settings and the wifi-only rule, while checkConditions
 * defers to SyncConditions.
 */
package com.sec.android.cloudagent.policy;

import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.request.CloudCacheRequest;
import com.sec.android.cloudagent.request.CloudObjectTask;
import com.sec.android.cloudagent.request.CreateRequest;
import com.sec.android.cloudagent.request.DeleteRequest;
import com.sec.android.cloudagent.request.LocalUpdateTask;
import com.sec.android.cloudagent.request.Task;
import com.sec.android.cloudagent.sync2.SettingsManager;
import com.sec.android.cloudagent.CloudManager;

/**
 * Checks whether a task's file type may be synced with the current
 * type settings and network.
 */
public class TypeSyncPolicy implements SyncPolicy {
	static private TypeSyncPolicy instance = null;
	
	private TypeSyncPolicy(){
		
	}
	
	public static TypeSyncPolicy getInstance() {
		if(instance== null){
			instance = new TypeSyncPolicy();
		}		
		return instance;
	}
	
	/**
	 * A type outside the four mapped here leaves the key null for the wifi-only lookup. A disabled
	 * type fails first. An enabled type fails only on a mobile connection with wifi-only set for
	 * that type, so a wifi connection never blocks it here.
	 */
	private boolean isTypeAllowed(CLOUD_FILE_TYPE syncType){
		
		String syncTypeString = null;
		
		if(syncType == CLOUD_FILE_TYPE.PHOTO){
			syncTypeString = "photo"; 
		}else if(syncType == CLOUD_FILE_TYPE.DOC){
			syncTypeString = "doc";
		}else if(syncType == CLOUD_FILE_TYPE.MUSIC){
			syncTypeString = "music";
		}else if(syncType == CLOUD_FILE_TYPE.VIDEO){
			syncTypeString = "video";
		}
		
		// If not allowed, no further checks needed. return false.
		if(!SettingsManager.getInstance().isTypeEnabled(syncType)){
			return false;
		}
		
		// check if sync allowed with network 
		if(NetworkStateMonitor.isMobile()
			  && SettingsManager.getInstance().isWifiOnlyEnabled(syncTypeString)){
			return false;
		}
		
		return true;
	}

	@Override
	public boolean isSyncAllowed(Task request) {
		// Once CloudManager has requested de-initialization, no task is allowed.
		if(CloudManager.deInitRequested){
			return false;
		}
		
		// Branches are tried in this order and the first matching type wins. Create, local update
		// and delete tasks are judged as documents, and any other task is allowed.
		if(request instanceof CloudCacheRequest){
			CloudCacheRequest cacheRequest = (CloudCacheRequest) request;
			return isTypeAllowed(cacheRequest.getFileType());
		}else if(request instanceof CloudObjectTask){
			CloudObjectTask uploadequest = (CloudObjectTask) request;
			return isTypeAllowed(uploadequest.getFileType());
		}else if(request instanceof CreateRequest || request instanceof LocalUpdateTask || request instanceof DeleteRequest){
			return isTypeAllowed(CLOUD_FILE_TYPE.DOC);
		}else{
			return true;
		}
	}
	
	@Override
	public boolean checkConditions() {
		return SyncConditions.checkConditions();
	}
	
}
