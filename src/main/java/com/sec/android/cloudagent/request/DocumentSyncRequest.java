/*
 * Base for document sync requests keyed by a local file path. Each request holds an operation
 * type, the path, its relative remote folder and a shared CountDownLatch. prepare() increments the
 * retry count kept in the sync record and gives up after five tries. execute() deletes the sync
 * record and counts down, while cancel() only counts down, so a waiting caller is released whether
 * the request succeeds or fails. Equality and hashing use only the local path.
 */
package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.exception.CloudRecordNotFoundException;
import com.sec.android.cloudagent.sync.DocumentSyncHandler;
import com.sec.android.cloudagent.sync.DocumentSyncHandler.OPERATION_TYPE;

import java.util.concurrent.CountDownLatch;

public abstract class DocumentSyncRequest extends StatusHolder implements
        Task {

    // Operation Type
    private OPERATION_TYPE operationType;

    private String localPath;

    private String remoteKey;

    // Counted down when the request succeeds or fails
    private CountDownLatch latch;

    /**
     * @param operationType
     * @param localPath
     */
    public DocumentSyncRequest(OPERATION_TYPE operationType, String localPath,
            CountDownLatch latch) {
        this.operationType = operationType;
        // A null path throws here, so every instance has a path for equals and hashCode to use.
        this.localPath = CloudUtils
                .requireNonNull(localPath, "localPath should not be null !");
        // The remote folder is computed once from the path and is not updated later.
        this.remoteKey = DocumentSyncHandler.getRelativeFolder(this.localPath);
        this.latch = latch;
    }

    @Override
    public void execute() {
        Logger2.info("onSuccess:" + toString());
        CloudDataStore.getInstance().deleteSyncRecord(localPath);
        // The sync record is deleted before the count-down, so the waiter resumes after the
        // deletion.
        latch.countDown();
    }

    @Override
    public void cancel() {
        Logger2.info("onFailure : " + toString());
        latch.countDown();
    }

    /**
     * To check whether the particular operation(UPLOAD/DOWNLOAD/DELETE) is completed successfully
     * or not
     * 
     * @return
     */
    public abstract boolean isCompleted();

    public OPERATION_TYPE getOperationType() {
        return operationType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof DocumentSyncRequest) {
            DocumentSyncRequest dsr = (DocumentSyncRequest) obj;
            // Requests of different subclasses or operation types for the same path compare equal.
            result = localPath.equals(dsr.localPath);
        }
        return result;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Get the relative folder of the local path.
     * 
     * @return String
     */
    public String getRemoteKey() {
        return remoteKey;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return localPath.hashCode();
    }

    @Override
    public boolean prepare() {
        boolean result = false;
        int tries;
        try {
            tries = CloudDataStore.getInstance().getSyncRecord(localPath).getNumberOfTries();
        } catch (CloudRecordNotFoundException e) {
            e.printStackTrace();
            // Without a sync record the request does not run and the stored count is left
            // unchanged.
            return result;
        }
        tries++;
        CloudDataStore.getInstance().updateTries(localPath, tries);
        // The new count is stored before this check. Example: a stored count of 4 becomes 5 and
        // proceeds, but 5 becomes 6, which exceeds 5, so the record is deleted and prepare returns
        // false.
        if (tries > 5) {
            // Give up after 5 tries and remove this entry
            CloudDataStore.getInstance().deleteSyncRecord(localPath);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ":" + localPath;
    }
}
