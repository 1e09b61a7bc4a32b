/*
 * Decides whether a document sync request clashes with server or local state and, when it does,
 * stores the server's object and shows a notification. hasServerConflict looks only at create and
 * update requests and compares file names. hasClientConflict looks for a pending sync record.
 * notifyOperationDone passes the server object to DocumentSyncHandler.applyRemoteObject. All state
 * lives in the CloudDataStore singleton.
 */
package com.sec.android.cloudagent.sync;

import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.request.DocumentSyncRequest;
import com.sec.android.cloudagent.sync.DocumentSyncHandler.OPERATION_TYPE;
import com.sec.android.cloudagent.ui.NotificationHelper;

public class DocumentConflicts {
	
	public static boolean hasServerConflict(DocumentSyncRequest request, CloudObject metaInfo) {
		boolean ret = false;
		DocumentSyncHandler.OPERATION_TYPE opType = request.getOperationType();
		
		if (opType == OPERATION_TYPE.CREATED || opType == OPERATION_TYPE.UPDATED) {
			// Null metadata or a null display name means no conflict. The local name is the text
			// after the last '/', compared ignoring case: "/x/Report.txt" against a server name
			// "report.txt" matches, while against "Report (1).txt" it is a conflict.
			if ((metaInfo != null) && (metaInfo.getDisplayName() != null) 
					&& (metaInfo.getDisplayName().equalsIgnoreCase
					(request.getLocalPath().substring(request.getLocalPath().lastIndexOf('/')+1)) == false)) {
				Logger2.log("Got Server Conflict in Doc operation : "+request.getLocalPath());
				ret = true;
			}
		}
		
		return ret;
	}

	public static boolean hasClientConflict(String relativePath) {
		boolean hasConflict = false;
		
		// The lookup key is the full path under DOC_SYNC_DIR, the same form updateLocalRecord
		// stores records under.
		String targetPath = CloudConstants.DOC_SYNC_DIR + relativePath;
		if (CloudDataStore.getInstance().hasSyncRecord(targetPath)) {
			hasConflict = true;
			Logger2.log("Got Client conflict in Doc operation : "+relativePath);				
		}
		
		return hasConflict;
	}

	public static void notifyOperationDone(
			DocumentSyncRequest documentOperation, CloudObject remoteObject) {
		DocumentSyncHandler.OPERATION_TYPE operationType = documentOperation.getOperationType();
		
		// Only CREATED and UPDATED apply the server object and show a notification, each with its
		// own kind; any other type does nothing here.
		if (operationType == OPERATION_TYPE.CREATED) {
			DocumentSyncHandler.applyRemoteObject(remoteObject);
			NotificationHelper.getInstance().showConflict();
		} else  if (operationType == OPERATION_TYPE.UPDATED) {
			DocumentSyncHandler.applyRemoteObject(remoteObject);
		    NotificationHelper.getInstance().showUpdateConflict();
		}
	}

	public static void setDocumentSynced(String relativePath) {
		String targetPath = CloudConstants.DOC_SYNC_DIR + relativePath;
		CloudDataStore.getInstance().updateNeedToSync(targetPath, true);
	}
	
	public static boolean hasRecord(String relativePath) {
		return CloudDataStore.getInstance().needsSync(relativePath);
	}
}
