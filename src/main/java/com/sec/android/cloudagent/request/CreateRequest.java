package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.sync.DocumentConflicts;
import com.sec.android.cloudagent.sync.DocumentSyncHandler;
import com.sec.android.cloudagent.sync.DocumentSyncHandler.OPERATION_TYPE;
import com.sec.android.cloudagent.upload.UploadTasks;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Uploads a local document and either records the new cloud object or hands it to conflict
 * handling.
 */
public class CreateRequest extends DocumentSyncRequest {

    // CloudFile Object after uploaded to cloud
    private CloudObject cloudObject = null;

    /**
     * Create document
     * 
     * @param localPath
     */
    public CreateRequest(String localPath, CountDownLatch latch) {
        super(OPERATION_TYPE.CREATED, localPath, latch);
    }

    /**
     * Stores the uploaded object, or handles the conflict if there is one.
     */
    @Override
    public void execute() {
        // If no conflict is found, Normal behavior
        if (!DocumentConflicts.hasServerConflict(this, cloudObject)) {
            CloudDataStore.getInstance().insertRecord(cloudObject.toContentValues());
            int fileTypeCode = CloudDataStore.getInstance().typeToCode(cloudObject.getFileType());
            CloudDataStore.getInstance().updateCachedPath(cloudObject.getServerId(),
                    getLocalPath(), fileTypeCode, true);
        } else {
            // Conflict Detected
            DocumentConflicts.notifyOperationDone(this, cloudObject);
        }

        // If a conflict record exists for this path, apply the server change for it
        if (DocumentConflicts.hasRecord(getLocalPath())) {
            Logger2.info("post-execute for conflict localPath:" + getLocalPath());
            // Example: remote key "Docs/" and local "/x/a.txt" give the download key "Docs/a.txt".
            String downloadKey = getRemoteKey() + CloudUtils.getFileName(getLocalPath());
            DocumentSyncHandler.applyServerChange(new ServerId(downloadKey));
        }
        // Called last so the sync record is deleted and the latch is counted down only after the
        // cloud record is stored.
        super.execute();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sec.android.cloudagent.request.DocumentSyncRequest#isCompleted()
     */
    @Override
    public boolean isCompleted() {
        // Completed means only that the local file still exists.
        return new File(getLocalPath()).exists();
    }

    /**
     * Uploads the file to the cloud.
     */
    @Override
    public boolean prepare() {
        boolean result = false;
        if (super.prepare()) {
            try {
                // Any exception or a missing server id makes prepare fail, which leaves the retry
                // count already incremented.
                cloudObject = UploadTasks
                        .uploadFile(this, getLocalPath(), getRemoteKey(), false, null);
            } catch (CloudException e) {
                e.printStackTrace();
                return result;
            }
            if (cloudObject != null && cloudObject.getServerId() != null) {
                result = true;
            }
        }
        return result;
    }
}
