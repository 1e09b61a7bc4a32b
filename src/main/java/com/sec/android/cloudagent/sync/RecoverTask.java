/*
 * Replays every stored sync record on a background thread. If the document root is missing, it
 * cleans the document cache and ends the session instead. If no records are found, it ends the
 * session without processing anything.
 */
package com.sec.android.cloudagent.sync;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.adt.SyncRecord;
import com.sec.android.cloudagent.cache.CacheHandler;
import com.sec.android.cloudagent.exception.CloudRecordNotFoundException;

import java.util.List;

class RecoverTask implements Runnable {

	@Override
	public void run() {
		if(!DocumentSyncHandler.documentRootExists()){
			CacheHandler.cleanDocumentCache();
			DocumentSyncHandler.endSyncSession();
			return;
		}
		
		List<SyncRecord> records = null;
		
		try {
			records = CloudDataStore.getInstance().getAllRecords();
		} catch (CloudRecordNotFoundException e) {
			DocumentSyncHandler.endSyncSession();
			return;
		}

		DocumentSyncHandler.processDocumentOperations(records);
	}

}
