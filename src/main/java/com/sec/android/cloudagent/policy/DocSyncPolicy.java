/*
 * Judges tasks under the document rules. Every task needs an authenticated default storage. A
 * DocumentItem also needs the DOC type enabled and syncable plus the shared network, power and
 * storage conditions, and any other task passes.
 */
package com.sec.android.cloudagent.policy;

import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.auth.AuthManager;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.request.DocumentItem;
import com.sec.android.cloudagent.request.Task;
import com.sec.android.cloudagent.sync2.SettingsManager;

public class DocSyncPolicy implements SyncPolicy {
	static private DocSyncPolicy instance = null;
	
	private DocSyncPolicy(){
		
	}
	
	public static DocSyncPolicy getInstance() {
		if(instance== null){
			instance = new DocSyncPolicy();
		}		
		return instance;
	}

	@Override
	public boolean isSyncAllowed(Task request) {
		if(!AuthManager.getInstance().isAuthenticated(AuthManager.getInstance().getDefaultStorage())){
			Logger2.info("Cloud account not there..do not Sync!");
			return false;
		}
		
		boolean isAllowed = false;

		if(request instanceof DocumentItem){
			if(SettingsManager.getInstance().isTypeEnabled(CLOUD_FILE_TYPE.DOC) && 
					SettingsManager.getInstance().canSyncType(CLOUD_FILE_TYPE.DOC)) {
				// check other conditions for sync
				isAllowed = checkConditions();
			}
		}else{
			// Tasks that are not a DocumentItem are allowed without the type settings or
			// SyncConditions.
			isAllowed = true;
		}
		
		return isAllowed;
	}
	
	@Override
	public boolean checkConditions() {
		return SyncConditions.checkConditions();
	}
}
