package com.sec.android.cloudagent.detector;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.sec.android.cloudagent.CloudDataStore;
import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.exception.CloudRecordNotFoundException;

import java.util.List;

/**
 * Process-wide singleton that runs at most one ScanThread at a time and records whether another
 * scan was requested while one was running.
 */
public class SmartDetector {

    private static SmartDetector instance = null;

    ScanThread scanThread = null;

    /**
     * IDLE means no pending rescan; RUN_AGAIN makes the running ScanThread ask the handler for one
     * more scan when it finishes.
     */
    private State state = State.IDLE;

    /**
     * Created on the thread that first calls getInstance, so messages from ScanThread are handled
     * on that thread's looper.
     */
    public final Handler handler = new SmartDetectorHandler(this);

    private SmartDetector() {
    }

    /**
     * States
     */
    public enum State {
        IDLE, RUN_AGAIN
    }

    /**
     * To find the count of records in upload, download, delete queue
     * 
     * @param syncOperation
     * @param list
     * @return int count
     */
    private int countMatches(String syncOperation, List<String> list) {
        // Counts only the paths for which syncDocument returns true; an empty list gives 0.
        int matchCount = 0;
        for (String localPath : list) {
            if (CloudManager.getInstance().syncDocument(syncOperation, null, localPath)) {
                matchCount++;
            }
        }
        Logger2.info("SmartDetector found records! : " + matchCount + " " + syncOperation);
        return matchCount;
    }

    private static Intent serviceIntent(final Context context) {
        return new Intent(context, SmartObserverService.class);
    }

    /**
     * To get the instance of SmartDetector
     * 
     * @return SmartDetector
     */
    public static SmartDetector getInstance() {
        // Lazy creation without locking, so concurrent first calls from different threads could
        // each create an instance.
        if (instance == null) {
            instance = new SmartDetector();
        }
        return instance;
    }

    /**
     * To enable/disable the smart detector
     * 
     * @param enabled
     */
    public static void setEnabled(boolean enabled) {
        if (enabled) {
            startObserver();
        } else {
            stopObserver();
        }
    }

    /**
     * Whether the observer service is running
     */
    private static boolean active = false;

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    /**
     * To start SmartDetector
     */
    public static void startObserver() {
        // The application context is used so the service is not tied to the lifetime of the
        // caller.
        Context context = CloudManager.getInstance().getContext().getApplicationContext();
        context.startService(serviceIntent(context));
        setActive(true);
    }

    /**
     * To stop SmartDetector. Delete all existing entries from Sync (Insert/Delete/Download)
     * Tables.
     */
    public static void stopObserver() {
        Context context = CloudManager.getInstance().getContext().getApplicationContext();
        context.stopService(serviceIntent(context));
        // Pending sync records are dropped on stop, so no queued work survives a disable.
        CloudDataStore.getInstance().deleteAllSyncRecords();
        setActive(false);
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * SmartDetector executes to initiate CloudSync when MediaStore.ContentObserver.onChange event
     * is detected. If the thread is already alive, ramain threads will be executed after the
     * current thread execution is finished
     * 
     * @param uri
     */
    public synchronized void scheduleScan(Uri uri) {
        // Start scan immediate and in another thread
        if (scanThread != null
                && (scanThread.getState() != Thread.State.TERMINATED || state != State.IDLE)) {
            Logger2.info("SmartThread is alaive!Set state to run for SD !");
            setState(State.RUN_AGAIN);
        } else {
            Logger2.info("Starting new thread from SmartDetector!");
            scanThread = new ScanThread();
            scanThread.start();
        }
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isRunAgain() {
        return state == State.RUN_AGAIN;
    }

    /**
     * To count the records of the upload queue that are synced
     * 
     * @return int
     */
    public int countCreated() {
        // A missing table or record counts as zero rather than failing the scan.
        List<String> uploadQueue;
        try {
            uploadQueue = CloudDataStore.getInstance().getUploadQueue();
        } catch (CloudRecordNotFoundException e) {
            return 0; // No items in Db!
        }
        return countMatches("FILE_CREATED", uploadQueue);
    }

    /**
     * To count the records of the pending list that are synced
     * 
     * @return int
     */
    public int countUpdated() {
        List<String> downloadQueue;
        try {
            downloadQueue = CloudDataStore.getInstance().getPendingList();
        } catch (CloudRecordNotFoundException e) {
            return 0;
        }
        return countMatches("FILE_UPDATED", downloadQueue);

    }

    /**
     * To count the records of the delete queue that are synced
     * 
     * @return int
     */
    public int countDeleted() {
        List<String> deleteQueue;
        try {
            deleteQueue = CloudDataStore.getInstance().getDeleteQueue();
        } catch (CloudRecordNotFoundException e) {
            return 0;
        }
        return countMatches("FILE_DELETED", deleteQueue);
    }

    public Handler getHandler() {
        return handler;
    }
}
