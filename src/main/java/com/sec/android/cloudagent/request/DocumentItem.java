package com.sec.android.cloudagent.request;

import com.sec.android.cloudagent.sync.DocumentSyncHandler;

/**
 * Request for the document half of a full sync: its prepare replays the stored document records,
 * and that replay ends the sync session.
 */
public class DocumentItem extends TimestampedTask {

    /**
     * The prepare result is whatever startRecovery returns.
     */
    @Override
    public boolean prepare() {
        return DocumentSyncHandler.startRecovery();
    }
}
