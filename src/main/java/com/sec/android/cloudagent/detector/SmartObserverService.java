package com.sec.android.cloudagent.detector;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.MediaStoreHelper;
import com.sec.android.cloudagent.PreferenceHelper;

/**
 * Sticky service that keeps the media observer registered and runs recovery plus a daily full
 * media scan when it is created.
 */
public class SmartObserverService extends Service {

    /**
     * Recovers the documents in a background thread.
     */
    private void startSyncThread() {
        new Thread(new SyncTask(this)).start();
    }

    /**
     * Save the last scan time to identify the pperiodic scan
     * 
     * @param time
     */
    private void saveLastRunTime(String time) {
        PreferenceHelper.putString("lastMSRunTime", "lastMSRunTime", time);
    }

    /**
     * Requests a full media scan if the last one is at least a day old.
     */
    private void runScheduledTasks() {
        if (isScanDue()) {
            MediaStoreHelper.requestFullMediaScan();
            // The time is saved only when a scan is requested, so the next full scan happens at
            // least 24 hours after this one.
            saveLastRunTime(String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * To check whether the periodic scan is due
     * 
     * @return boolean
     */
    private boolean isScanDue() {
        boolean bScan = true;
        String strLastRunTime = loadLastRunTime();
        if (strLastRunTime != null) {
            // A stored value that is not a number throws NumberFormatException here.
            long lastRunTime = Long.parseLong(strLastRunTime);
            // One day in milliseconds
            if (System.currentTimeMillis() - lastRunTime < 86400000L) {
                bScan = false;
            }
        }
        return bScan;
    }

    /**
     * To load the last run time of the periodic scan
     * 
     * @return String
     */
    private String loadLastRunTime() {
        return PreferenceHelper.getString("lastMSRunTime", "lastMSRunTime");
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.info("SmartObserver:onCreate!");

        SmartMediaObserver.getInstance(getApplicationContext()).register();

        // Start Sync Thread
        startSyncThread();

        // Run the periodic media scan if it is due
        runScheduledTasks();
    }

    @Override
    public void onDestroy() {
        Logger2.info("SmartObserverService:onDestroy!");

        SmartMediaObserver.getInstance(getApplicationContext()).unregister();
        // Clears any pending rescan so a later start begins from IDLE.
        SmartDetector.getInstance().setState(SmartDetector.State.IDLE);
        SmartDetector.setActive(false);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger2.info("SmartObserverService:onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // the observer again in onCreate.
        return START_STICKY;
    }
}
