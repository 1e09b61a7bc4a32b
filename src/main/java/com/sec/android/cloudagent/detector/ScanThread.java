package com.sec.android.cloudagent.detector;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.Logger2;

/**
 * One pass: syncs the document tables, counts the matches in each queue, clears the provider and
 * requests a full sync only if anything matched.
 */
public class ScanThread extends Thread {
    /**
     * If any records available, with queue status- will be identified and do the cloud sync
     */
    private void scanDatabase() {
        Logger2.info("Time capture before DB operation:" + System.currentTimeMillis());
        CloudDataStore.getInstance().syncDocuments();
        Logger2.info("Time capture after DB operation:" + System.currentTimeMillis());

        int createdCount = SmartDetector.getInstance().countCreated();
        int updatedCount = SmartDetector.getInstance().countUpdated();
        int deletedCount = SmartDetector.getInstance().countDeleted();

        // At last, remove entries from the provider
        CloudDataStore.getInstance().flushCloudProvider();
        int records = createdCount + updatedCount + deletedCount;
        // Example: 2 created + 0 updated + 1 deleted gives 3, which triggers a full sync; 0 in
        // total skips it.
        if (records > 0) {
            CloudManager.getInstance().requestFullSync();
        }
    }

    @Override
    public void run() {
        Logger2.info("smartDetectorThread Running!");
        scanDatabase();
        // RUN_AGAIN is checked only after the scan has finished, so requests that arrive during
        // the scan are served by a single extra pass. The check and the hand-over are made under
        // the detector's lock, so a request either sees RUN_AGAIN taken or starts a new thread.
        synchronized (SmartDetector.getInstance()) {
            if (SmartDetector.getInstance().isRunAgain()) {
                Logger2.info("Run again- state is set!");
                // Another scan was requested meanwhile, so ask the handler to run again
                SmartDetector.getInstance().getHandler().sendEmptyMessage(1);
            } else {
                SmartDetector.getInstance().scanThread = null;
            }
        }
    }
}
