/*
 * Replays only the records that queryByLastModified returns for the given time, without checking
 * the document root. A not-found result ends the session directly.
 */
package com.sec.android.cloudagent.sync;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.adt.SyncRecord;
import com.sec.android.cloudagent.exception.CloudRecordNotFoundException;

import java.util.List;

class SinceTimeTask implements Runnable {
	private final long sinceTime;
	
	SinceTimeTask(final long sinceTime){
		this.sinceTime = sinceTime;
	}

	@Override
	public void run() {
		List<SyncRecord> records = null;
		
		try {
			records = CloudDataStore.getInstance().queryByLastModified(sinceTime);
		} catch (CloudRecordNotFoundException e) {
			DocumentSyncHandler.endSyncSession();
			return;
		}

		DocumentSyncHandler.processDocumentOperations(records);
	}

}
