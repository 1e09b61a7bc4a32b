/*
 * Turns file-system change events for documents into pending sync records in CloudDataStore, and
 * later replays those records as server requests. handleDocumentChange filters events by document
 * type and by what is on disk, then updateLocalRecord merges each event into the path's existing
 * record. RecoverTask and SinceTimeTask run on new threads from startRecovery and startSyncSince
 * and pass their records to processDocumentOperations. That method builds one request per record,
 * all sharing a CountDownLatch, enqueues them and waits, then ends the session. applyServerChange
 * and applyRemoteObject bring server objects into the store and queue them for caching.
 */
package com.sec.android.cloudagent.sync;

import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.CloudFileTypes;
import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.cache.CacheHandler;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.adt.SyncRecord;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.executor.ServerOperationManager;
import com.sec.android.cloudagent.push.PushPollService;
import com.sec.android.cloudagent.request.CloudCacheRequest;
import com.sec.android.cloudagent.request.CreateRequest;
import com.sec.android.cloudagent.request.DeleteRequest;
import com.sec.android.cloudagent.request.DocumentSyncRequest;
import com.sec.android.cloudagent.request.LocalUpdateTask;
import com.sec.android.cloudagent.request.ReplaceRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DocumentSyncHandler {
	
	/**
	 * DELTED_AND_CREATED marks a path deleted and then created again before syncing, and becomes a
	 * ReplaceRequest; OTHERS covers unrecognised change strings.
	 */
	public enum OPERATION_TYPE {
		CREATED,
		UPDATED,
		RENAMED,
		DELETED,
		DELTED_AND_CREATED,
		OTHERS
	}
	
	/**
	 * RENAMED and OTHERS records yield null and get no request; updateLocalRecord splits a rename
	 * into a create and a delete, so it never stores RENAMED itself.
	 */
	protected static DocumentSyncRequest createSyncOperation(SyncRecord syncRecord, CountDownLatch latch) {
		DocumentSyncRequest request = null;
		OPERATION_TYPE operationType = syncRecord.getOperationType();
		if (operationType == OPERATION_TYPE.CREATED) 
			request = new CreateRequest(syncRecord.getLocalPath(), latch);
		else if (operationType == OPERATION_TYPE.UPDATED)
			request = new LocalUpdateTask(syncRecord.getLocalPath(), latch);
		else if (operationType == OPERATION_TYPE.DELETED)
			request = new DeleteRequest(syncRecord.getLocalPath(), latch);
		else if (operationType == OPERATION_TYPE.DELTED_AND_CREATED)
			request = new ReplaceRequest(syncRecord.getLocalPath(), latch);
		else
			return null;
		return request;
	}
	
	/**
	 * Returns the folder part between the sync root and the file name, with leading and trailing
	 * '/'. If DOC_SYNC_DIR were "/d", then "/d/a/b/x.txt" gives folderStart 2 and nameEnd 6, so
	 * substring(3, 7) yields "/a/b/". "/d/x.txt" and any path outside the root give "/".
	 */
	public static String getRelativeFolder(String localPath) {
		String relativeFolder = "/";
		if (localPath.startsWith(CloudConstants.DOC_SYNC_DIR)) {
			int folderStart = CloudConstants.DOC_SYNC_DIR.length();
			int nameEnd = localPath.lastIndexOf('/');
			if(folderStart < nameEnd){
				relativeFolder += localPath.substring(folderStart+1, nameEnd+1);
			}
		}
		return relativeFolder;
	}
	
	
	public static void applyRemoteObject(CloudObject remoteObject) {
		 CloudDataStore.getInstance().insertRecord(remoteObject.toContentValues());
		 CacheHandler.enqueueCache(new CloudCacheRequest(remoteObject.getServerId(), remoteObject.getFileType(), remoteObject.getServerPath()));
	}

	/**
	 * A fetch failure is only printed, which leaves remoteObject null so nothing changes. A known
	 * server id is updated in place, an unknown one is inserted through applyRemoteObject, and
	 * both paths queue a cache request.
	 */
	public static void applyServerChange(ServerId serverId) {
		CloudObject remoteObject = null;
		try {
			remoteObject = CloudSdkWrapper.getCloudObject(serverId);
		} catch (CloudException e) {
			e.printStackTrace();
		}
		
		if(remoteObject != null){
			if (CloudDataStore.getInstance().exists(serverId)) {
			  	CloudDataStore.getInstance().updateRecord(serverId, remoteObject.toContentValues());
			  	CacheHandler.enqueueCache(new CloudCacheRequest(serverId, remoteObject.getFileType(), remoteObject.getServerPath()));
			} else
			    applyRemoteObject(remoteObject);
		}
	}
	
	public static void updateLocalRecord(String sourcePath, String destPath, OPERATION_TYPE operationType, long lastModified) {
		if (operationType == OPERATION_TYPE.RENAMED) {
			// A rename is recorded as a create of the new path and a delete of the old one
			updateLocalRecord(null, destPath, OPERATION_TYPE.CREATED, lastModified);
			updateLocalRecord(null, sourcePath, OPERATION_TYPE.DELETED, lastModified);
		} else {
			CloudDataStore dbProxy = CloudDataStore.getInstance();
			// cacheExists means the path has a cached server copy; hasRecord means a sync record
			// is already pending for the path.
			boolean cacheExists = dbProxy.getServerIdByCachedPath(destPath) != null;
			boolean hasRecord = dbProxy.hasSyncRecord(destPath);
			if (operationType == OPERATION_TYPE.CREATED) {
				// The path with the root prefix removed is used as the ServerId. If the server
				// already has it, only a pending DELETED changes, to DELTED_AND_CREATED; any other
				// pending record is kept as is, and with no record nothing is inserted.
				String fileId = destPath.substring(CloudConstants.DOC_SYNC_DIR.length());
				if (dbProxy.exists(new ServerId(fileId))) {
					if (hasRecord) {
						if(dbProxy.getOperationType(destPath) == OPERATION_TYPE.DELETED)					
							dbProxy.updateSyncRecord(OPERATION_TYPE.DELTED_AND_CREATED, destPath, lastModified);						
					}
				} else {
					if (hasRecord) {
						dbProxy.updateSyncRecord(OPERATION_TYPE.CREATED, destPath, lastModified);					
					} else {								
						dbProxy.insertSyncRecord(OPERATION_TYPE.CREATED, destPath, lastModified);		
					}			
				}
			} else if (operationType == OPERATION_TYPE.UPDATED) {
				// With a cached copy, a pending DELETED becomes DELTED_AND_CREATED and anything
				// else becomes UPDATED. Without a cached copy, the update is stored as a CREATED.
				if (cacheExists) {
					if (hasRecord) {	
						if(dbProxy.getOperationType(destPath) == OPERATION_TYPE.DELETED)
							dbProxy.updateSyncRecord(OPERATION_TYPE.DELTED_AND_CREATED, destPath, lastModified);					
						else								
							dbProxy.updateSyncRecord(operationType, destPath, lastModified);					
					} else {	
						dbProxy.insertSyncRecord(operationType, destPath, lastModified);				
					}
				} else {
					if (hasRecord) {	
						dbProxy.updateSyncRecord(OPERATION_TYPE.CREATED, destPath, lastModified);				
					} else {	
						dbProxy.insertSyncRecord(OPERATION_TYPE.CREATED, destPath, lastModified);					
							
					}
				}			
			} else if (operationType == OPERATION_TYPE.DELETED) {
				// With no cached copy the server never held the file, so any pending record is
				// simply removed instead of recording a delete.
				if (cacheExists) {
					if (hasRecord) {	
						dbProxy.updateSyncRecord(operationType, destPath, lastModified);					
					} else {	
						dbProxy.insertSyncRecord(operationType, destPath, lastModified);					
					}
				} else {				
					    dbProxy.deleteSyncRecord(destPath);					
				}
			}
		}
	}
	
	/**
	 * Returns true only after a record was written; an event for a non-document type or one that
	 * fails isOperationValid returns false with the store untouched.
	 */
	public static boolean handleDocumentChange(String changeType,
			String sourcePath, String destPath) {
		boolean needToSync = false;
		Logger2.log("changeType: " + changeType + " sourcePath: " + sourcePath + " destPath:" + destPath);
		CLOUD_FILE_TYPE fileType = CloudFileTypes.getCloudFileTypeByName(destPath);
		if(fileType != CLOUD_FILE_TYPE.DOC){
			Logger2.log("invalid Document Type " + destPath);
			return needToSync;
		}
		OPERATION_TYPE operationType = parseOperationType(changeType);
		if (!isOperationValid(operationType, sourcePath, destPath)) {
			Logger2.log("invalid operation!! so skipped!");
			return needToSync;
		}
		// For a file that no longer exists, File.lastModified returns 0, so DELETED records carry
		// a time of 0.
		File file = new File(destPath);
		updateLocalRecord(sourcePath, destPath, operationType, file.lastModified());		
		needToSync = true;
		
		return needToSync;
	}
	
	/**
	 * Each call starts a new thread and returns true straight away, without waiting for the work
	 * to finish.
	 */
	public static boolean startRecovery() {
		new Thread(new RecoverTask()).start();
		return true;
	}
	
	public static boolean startSyncSince(long sinceTime) {
		new Thread(new SinceTimeTask(sinceTime)).start();
		return true;
	}
	
	/**
	 * Checks that the disk matches the reported event. A directory is always rejected. An UPDATED
	 * whose modification time equals the stored cache date counts as no change. A rename needs the
	 * source gone and the destination present, and a delete needs the file absent.
	 */
	public static boolean isOperationValid(OPERATION_TYPE operationType, String sourcePath, String destPath) {
		if (destPath == null) {
			return false;
		}
		
		File file = new File(destPath);
		if (file.isDirectory()) {
			return false;
		}
		
		if (operationType == OPERATION_TYPE.CREATED) {
			if (!file.exists()) {
				return false;
			}
			return true;
		} else if (operationType == OPERATION_TYPE.UPDATED) {	
			if (!file.exists()) {
				return false;
			}			
			ServerId serverId = CloudDataStore.getInstance().getServerIdByCachedPath(destPath);
			if (CloudDataStore.getInstance().getCacheDate(serverId) == file.lastModified()) {
				return false;
			}
			return true;
		} else if (operationType == OPERATION_TYPE.RENAMED) {
			if (sourcePath == null) {
				return false;
			}
			
			File sourceFile = new File(sourcePath);
			if (sourceFile.exists()) {
				return false;
			}
			
			if (!file.exists()) {
				return false;
			}
			return true;
		} else if (operationType == OPERATION_TYPE.DELETED) {
			if (file.exists()) {
				return false;
			}
			return true;
		}		
			
		// Other change types on a regular file are accepted
		return true;
	}
	
	/**
	 * Requests whose isCompleted() is false are cancelled and their record deleted; only the rest
	 * are enqueued. The wait gives up after 60 seconds even if requests are still running. Because
	 * endSyncSession sits in finally, the state returns to IDLE on timeout, on interruption and on
	 * normal completion alike.
	 */
	static boolean processDocumentOperations(List<SyncRecord> records) {
		List<DocumentSyncRequest> dreqs = new ArrayList<DocumentSyncRequest>();
		CountDownLatch latch = new CountDownLatch(records.size());
		for(SyncRecord item : records){
			DocumentSyncRequest request = createSyncOperation(item, latch);
			if(request != null){
				if (request.isCompleted()) {
					dreqs.add(request);
				} else {
					Logger2.log("invalid operation! : " + item.getLocalPath());
					request.cancel();
					CloudDataStore.getInstance().deleteSyncRecord(item.getLocalPath());
				}
			}
		}
		
		ServerOperationManager.getInstance().enqueueAll(dreqs);
		try {
			latch.await(60, TimeUnit.SECONDS);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			endSyncSession();
		}
		
		return true;
	}
	
	/**
	 * Matching is exact and case-sensitive, and a null changeType throws NullPointerException.
	 */
	private static OPERATION_TYPE parseOperationType(String changeType) {
		OPERATION_TYPE opType = OPERATION_TYPE.OTHERS;
		if (changeType.equals("FILE_CREATED")) {
			opType = OPERATION_TYPE.CREATED;
		} else if (changeType.equals("FILE_UPDATED")) {
			opType = OPERATION_TYPE.UPDATED;
		} else if (changeType.equals("FILE_RENAMED")) {
			opType = OPERATION_TYPE.RENAMED;
		} else if (changeType.equals("FILE_DELETED")) {
			opType = OPERATION_TYPE.DELETED;
		}
				
		return opType;
	}

	
	public static boolean documentRootExists(){
		File documentRoot = new File(CloudConstants.DOC_SYNC_DIR);
		return documentRoot.exists();
	}
	
	/**
	 * Clears every sync record, not only those for documents, plus the cache entries of type DOC.
	 */
	public static void clearDocumentRecords(){
		CloudDataStore.getInstance().clearSyncRecords();
		CloudDataStore.getInstance().clearCacheByType(CLOUD_FILE_TYPE.DOC);
	}
	
	/**
	 * Shared by processDocumentOperations and the tasks' early exits, so each sync pass ends with
	 * the state IDLE and polling restarted.
	 */
	static void endSyncSession(){
		SyncManager.getInstance().setState(SyncManager.State.IDLE);
		PushPollService.startPollingService();
	}
}
