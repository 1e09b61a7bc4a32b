/*
 * Document sync request for a locally updated file: prepare uploads it against the stored
 * revision, and execute writes the result to the data store unless a server conflict is found. The
 * constructor resolves the server id and revision from the cached path, and execute reads the
 * cloudObject that prepare stored.
 */
package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.upload.UploadTasks;
import com.sec.android.cloudagent.sync.DocumentConflicts;
import com.sec.android.cloudagent.sync.DocumentSyncHandler;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class LocalUpdateTask extends DocumentSyncRequest {
    private CloudObject cloudObject;
    private String remoteId = null;
    private ServerId cloudId = null;

    public LocalUpdateTask(String localPath, CountDownLatch latch) {
        super(DocumentSyncHandler.OPERATION_TYPE.UPDATED, localPath, latch);
        // The id can be null when no cached path matches; prepare then fails rather than upload.
        cloudId =  CloudDataStore.getInstance().getServerIdByCachedPath(getLocalPath());
        remoteId = CloudDataStore.getInstance().getRevision(cloudId);
    }

    @Override
    public void execute() {
        //check server conflict
        if (DocumentConflicts.hasServerConflict(this, cloudObject)) {
            DocumentConflicts.notifyOperationDone(this, cloudObject);
        } else {
            ServerId serverId = CloudDataStore.getInstance().getServerIdByCachedPath(getLocalPath());
            // The existing record is found through the cached path and rewritten from the uploaded
            // object.
            CloudDataStore.getInstance().updateRecord(serverId, cloudObject.toContentValues());
            int typeCode = CloudDataStore.getInstance().typeToCode(cloudObject.getFileType());
            // The cached path is then tied to the server id reported by the upload, with a type
            // code derived from the file type.
            CloudDataStore.getInstance().updateCachedPath(cloudObject.getServerId(), getLocalPath(), typeCode, true);
        }
        
        // Whichever branch ran, a leftover conflict record for this path makes the server's
        // version get applied for the id found at construction.
        if (DocumentConflicts.hasRecord(getLocalPath()) == true) {
            Logger2.log("post-execute for conflict localPath:" + getLocalPath());
            DocumentSyncHandler.applyServerChange(cloudId);
        }
        
        super.execute();

    }

    @Override
    public boolean isCompleted() {
        // Completion is judged by the local file still existing, not by the upload result.
        return new File(getLocalPath()).exists();
    }

    @Override
    public boolean prepare() {
        boolean result = false;
        // The superclass prepare must pass first; the stored revision goes along with the upload
        // and may be null.
        if (super.prepare() == true && cloudId != null) {
            try {
                cloudObject = UploadTasks.uploadFile(this, getLocalPath(), getRemoteKey(), false, remoteId);
            } catch (CloudException ce) {
                ce.printStackTrace();
                return false;
            }

            if (cloudObject != null && cloudObject.getServerId() != null) {
                result = true;
            }
        }

        return result;
    }

}
