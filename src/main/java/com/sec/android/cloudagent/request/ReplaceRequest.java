package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.sync.DocumentSyncHandler.OPERATION_TYPE;

import java.util.concurrent.CountDownLatch;

/**
 * Replaces a document by deleting it from the cloud and uploading it again.
 * 
 * 
 */
public class ReplaceRequest extends DocumentSyncRequest {

    /**
     * Both sub-requests share this latch, but only the create request's execute counts it down.
     */
    private DocumentSyncRequest deleteRequest;

    private DocumentSyncRequest createRequest;

    private ServerId cloudId = null;

    public ReplaceRequest(String localPath, CountDownLatch latch) {
        super(OPERATION_TYPE.DELTED_AND_CREATED, localPath, latch);
        // The server id is looked up in the constructor, before the delete removes its record.
        deleteRequest = new DeleteRequest(localPath, latch);
        createRequest = new CreateRequest(localPath, latch);
        cloudId = (CloudDataStore.getInstance().getServerIdByCachedPath(getLocalPath()));
    }

    @Override
    public void execute() {
        // After the particular file is deleted from the server, It has to be
        // created again.
        createRequest.execute();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sec.android.cloudagent.request.DocumentSyncRequest#isCompleted()
     */
    @Override
    public boolean isCompleted() {
        boolean result = false;
        if (deleteRequest.isCompleted()) {
            result = createRequest.isCompleted();
        }
        return result;
    }

    @Override
    public boolean prepare() {
        boolean result = false;
        // Each sub-request's prepare increments the try counter, so one replace adds 2 tries.
        if (deleteRequest.prepare()) {
            // After the particular file is deleted from the server, It has to be
            // created again.
            CloudDataStore.getInstance().deleteRecord(cloudId);
            result = createRequest.prepare();
        }
        return result;
    }
}
