/*
 * Document sync request for a file deleted locally. The constructor looks up the server id
 * recorded for the local path. prepare() runs the base retry check and then queries the SDK for
 * that id. execute() removes the object's record before the base step clears the sync record and
 * counts down the latch. isCompleted() compares the stored revision with the server's.
 */
package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.sync.DocumentSyncHandler.OPERATION_TYPE;

import java.util.concurrent.CountDownLatch;

public class DeleteRequest extends DocumentSyncRequest {

    private ServerId cloudId = null;

    /**
     * Delete document
     * 
     * @param localPath
     */
    public DeleteRequest(String localPath, CountDownLatch latch) {
        super(OPERATION_TYPE.DELETED, localPath, latch);
        // This can be null when no record maps the path; isCompleted then reports false.
        cloudId = (CloudDataStore.getInstance().getServerIdByCachedPath(getLocalPath()));
    }

    @Override
    public void execute() {
        CloudDataStore.getInstance().deleteRecord(cloudId);
        super.execute();
    }

    @Override
    public boolean isCompleted() {
        boolean result = false;
        if (cloudId != null) {
            CloudObject fresh;
            try {
                fresh = CloudSdkWrapper.getCloudObject(cloudId);
            } catch (CloudException e) {
                e.printStackTrace();
                // A failed server lookup counts as not completed.
                return result;
            }
            // Compare the stored revision with the one on the server
            String obtAfter = CloudDataStore.getInstance().getRevision(cloudId);
            String obtBfr = fresh.toContentValues().getAsString("cloud_revision");
            // The request counts as completed only when a stored revision exists and equals the
            // cloud_revision value of the server object.
            if (obtAfter != null && obtAfter.equals(obtBfr))
                result = true;
        }
        return result;
    }

    @Override
    public boolean prepare() {
        boolean result = false;
        if (super.prepare()) {
            try {
                // The return value is ignored; only whether the call throws decides the result.
                CloudSdkWrapper.isAvailableOffline(cloudId);
                result = true;
            } catch (CloudException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
