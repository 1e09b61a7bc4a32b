/*
 * Turns system and app broadcasts into work for the cloud agent. It answers doc-sync path
 * requests, reports captured files and file changes, signs out, refreshes tokens, opens the
 * downloads screen, forwards settings changes and applies CSC settings. onReceive first
 * initializes CloudManager with the application context, then requires isAuthenticated(1) except
 * for the cloud-status and CSC-update actions, and picks a branch by comparing the action string.
 * Changes from the settings screen are posted to CloudEventBus, while CSC settings go straight to
 * SettingsManager.handleEvent and are then saved. Any action not matched here, such as
 * connectivity, battery or storage broadcasts, is handed to NetworkStateMonitor.handleBroadcast.
 */
package com.sec.android.cloudagent.detector;

import android.accounts.AccountManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.auth.AuthManager;
import com.sec.android.cloudagent.policy.NetworkStateMonitor;
import com.sec.android.cloudagent.sync2.CloudEvent;
import com.sec.android.cloudagent.sync2.CloudEventBus;
import com.sec.android.cloudagent.sync2.SettingsManager;

public class DetectorReceiver extends BroadcastReceiver {
    /**
     * syncDocument receives the change type and the old and new paths from the intent extras. A
     * full sync is requested only when it returns true.
     */
    private void handleFileChange(Intent intent) {
        if (CloudManager.getInstance().syncDocument(intent.getStringExtra("changeType"),
                intent.getStringExtra("fromFilePath"), intent.getStringExtra("filePath"))) {
            CloudManager.getInstance().requestFullSync();
        }
	}

    /**
     * Without an authenticated default storage, the CSC values are only stored through
     * updateSettingsFromCsc. With one, applyCloudSettings turns them into settings events.
     */
    private void handleCscUpdate(Intent intent) {
        if (!AuthManager.getInstance().isAuthenticated(AuthManager.getInstance().getDefaultStorage())) {
            Logger2.debug("CSC UPDATE", "Updte from CSC... Cloud account not available, just update the settings");
            SettingsManager.getInstance().updateSettingsFromCsc(intent);
        } else {
            applyCloudSettings(intent);
        }
    }

    /**
     * Reads seven CSC flags from the intent by index into CloudConstants.PREF_KEYS and turns each
     * into a CloudEvent that SettingsManager handles in turn. Missing extras fall back to true,
     * except PREF_KEYS[4], which defaults to false.
     */
    private void applyCloudSettings(Intent intent) {
        Bundle wifiOnlyBundle = new Bundle();
        // one CSC value sets wifi only for all types
        Boolean cscIsSyncAllowed = intent.getBooleanExtra(CloudConstants.PREF_KEYS[0],true);
        String wifiOnlyType = "all";
        wifiOnlyBundle.putString("wifiOnlyType", wifiOnlyType);
        wifiOnlyBundle.putBoolean("photo", cscIsSyncAllowed);
        wifiOnlyBundle.putBoolean("video", cscIsSyncAllowed);
        wifiOnlyBundle.putBoolean("music", cscIsSyncAllowed);
        wifiOnlyBundle.putBoolean("doc", cscIsSyncAllowed);

        // Event code 14000 carries a Bundle, the same code the settings-changed branch posts for
        // its "wifiOnly" bundle.
        CloudEvent wifiOnlyWishlist = new CloudEvent(14000,wifiOnlyBundle);
        SettingsManager.getInstance().handleEvent(wifiOnlyWishlist);

        // Codes 10000 to 13000 match the per-type codes posted in the settings-changed branch for
        // photoSync, videoSync, musicSync and docSync.
        CloudEvent photoWishlist = new CloudEvent(10000,Boolean.valueOf(intent.getBooleanExtra(CloudConstants.PREF_KEYS[1],true)));
        SettingsManager.getInstance().handleEvent(photoWishlist);

        CloudEvent videoWishlist = new CloudEvent(11000,Boolean.valueOf(intent.getBooleanExtra(CloudConstants.PREF_KEYS[2],true)));
        SettingsManager.getInstance().handleEvent(videoWishlist);

        CloudEvent musicWishlist = new CloudEvent(12000,Boolean.valueOf(intent.getBooleanExtra(CloudConstants.PREF_KEYS[3],true)));
        SettingsManager.getInstance().handleEvent(musicWishlist);

        CloudEvent docOnOffWishlist = new CloudEvent(13000,Boolean.valueOf(intent.getBooleanExtra(CloudConstants.PREF_KEYS[4],false)));
        SettingsManager.getInstance().handleEvent(docOnOffWishlist);

        CloudEvent docSyncModeWishlist = new CloudEvent(13002
                , Boolean.valueOf(intent.getBooleanExtra(CloudConstants.PREF_KEYS[5], true)));
        SettingsManager.getInstance().handleEvent(docSyncModeWishlist);

        CloudEvent numberOfDisplayingPhotosWishlist = new CloudEvent(15000
                , Boolean.valueOf(intent.getBooleanExtra(CloudConstants.PREF_KEYS[6], true)));

        SettingsManager.getInstance().handleEvent(numberOfDisplayingPhotosWishlist);
        // Settings are saved once, after all seven events have been handled, not after each one.
        SettingsManager.getInstance().saveSettings();
    }

	@Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action != null) {
            // Runs before the auth check; NetworkStateMonitor and the other handlers read their
            // context from CloudManager.
            CloudManager.getInstance().init(context.getApplicationContext());

            // When not authenticated, only the cloud-status and CSC-update actions pass.
            // Everything else, including the network broadcasts routed to NetworkStateMonitor, is
            // ignored.
            if (AuthManager.getInstance().isAuthenticated(1) ||
                    action.equals("com.sec.android.cloudagent.settings.ACTION_REQUEST_CLOUD_STATUS") ||
                    action.equals("com.sec.android.cloudagent.settings.ACTION_REQUEST_CSC_UPDATE")) {

                if (action.equals("com.sec.android.cloudagent.ACTION_REQUEST_DOCSYNC_PATH")) {
                    String packageName = intent.getStringExtra("packageName");
                    // The reply is a broadcast limited to the package named in the "packageName"
                    // extra, and it carries CloudConstants.DOC_SYNC_DIR.
                    Intent rIntent = new Intent("com.sec.android.cloudagent.ACTION_RESPONSE_DOCSYNC_PATH");
                    rIntent.setPackage(packageName);
                    rIntent.putExtra("docSyncPath", CloudConstants.DOC_SYNC_DIR);
                    context.sendBroadcast(rIntent);
                    Logger2.info("Detector received CLOUD_ACTION_REQUEST_DOCSYNC_PATH !!");
                    Logger2.info("packageName = " + packageName);
                } else if (action.equals("com.sec.android.cloudagent.ACTION_REQUEST_CAPTURED")) {
                    Logger2.info("Detector received CLOUD_ACTION_REQUEST_CAPTURED !!");
                    String filePath = intent.getStringExtra("LOCALPATH");

                    // notify if a new picture is available
                    CloudManager.getInstance().notifyFileChanged(filePath, "/AutoUploads/");
                } else if (action.equals("com.sec.android.cloudagent.ACTION_REQUEST_CLOUD_OFF")) {
                    // A missing "storageVender" extra falls back to 0.
                    int vendor = intent.getIntExtra("storageVender", 0);
                    Logger2.info("Detector received : " + action);
                    AuthManager.getInstance().signOut(vendor);
                } else if (action.equals(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION)) {
                    // An account change on the device triggers a token refresh.
                    AuthManager.getInstance().refreshTokens();
                } else if (action.equals("com.sec.android.cloudagent.ACTION_FILE_CHANGE")) {
                    handleFileChange(intent);
                } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

                    Intent myIntent = new Intent();
                    myIntent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    // NEW_TASK is required because the activity is started from a receiver's
                    // context rather than from an activity.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);
                } else if (action.equals("com.sec.android.cloudagent.settings.ACTION_REQUEST_CLOUD_STATUS")) {
                    Logger2.info("Detector received : " + action);
                    SettingsManager.sendCloudStatus();
                } else if (action.equals("com.sec.android.cloudagent.settings.ACTION_REQUEST_CHANGED")) {
                    CloudEvent e;
                    // Only the first extra present, in the order checked here, is posted. A
                    // broadcast carrying several extras changes one setting, and one carrying none
                    // of them posts nothing.
                    if (intent.hasExtra("autoUpload")) {
                        e = new CloudEvent(1, Boolean.valueOf(intent.getBooleanExtra("autoUpload", false)));
                        CloudEventBus.getInstance().post(e);
                    } else if (intent.hasExtra("useMobileDataForAutoUpload")) {
                        e = new CloudEvent(2, Boolean.valueOf(intent.getBooleanExtra("useMobileDataForAutoUpload", false)));
                        CloudEventBus.getInstance().post(e);
                    } else if (intent.hasExtra("photoSync")) {
                        CloudEventBus.getInstance().post(
                                new CloudEvent(10000, Boolean.valueOf(intent.getBooleanExtra(
                                        "photoSync", false))));
                    } else if (intent.hasExtra("videoSync")) {
                        CloudEventBus.getInstance().post(
                                new CloudEvent(11000, Boolean.valueOf(intent.getBooleanExtra(
                                        "videoSync", false))));
                    } else if (intent.hasExtra("musicSync")) {
                        CloudEventBus.getInstance().post(
                                new CloudEvent(12000, Boolean.valueOf(intent.getBooleanExtra(
                                        "musicSync", false))));
                    } else if (intent.hasExtra("docSync")) {
                        CloudEventBus.getInstance().post(
                                new CloudEvent(13000, Boolean.valueOf(intent.getBooleanExtra(
                                        "docSync", false))));
                    } else if (intent.hasExtra("numberOfDisplayingPhotos")) {
                        // The count is sent as an Integer and falls back to
                        // CloudConstants.MAX_CACHE_ITEMS when the extra's value is not an int.
                        CloudEventBus.getInstance().post(
                                new CloudEvent(10001, Integer.valueOf(intent.getIntExtra(
                                        "numberOfDisplayingPhotos", CloudConstants.MAX_CACHE_ITEMS))));
                    } else if (intent.hasExtra("wifiOnly")) {
                        e = new CloudEvent(14000,
                                intent.getBundleExtra("wifiOnly"));
                        CloudEventBus.getInstance().post(e);
                    }
                } else if (action.equals("com.sec.android.cloudagent.settings.ACTION_REQUEST_STORAGE_USAGE")) {
                    Logger2.info("Detector received : " + action);
                    SettingsManager.requestStorageUsage();
                } else if (action.equals("com.sec.android.cloudagent.settings.ACTION_REQUEST_CSC_UPDATE")) {
                    Logger2.info("Detector received : " + action);
                    handleCscUpdate(intent);
                } else {
                    // Every other action, among them connectivity, battery and storage broadcasts,
                    // goes to NetworkStateMonitor, which updates its cached state.
                    NetworkStateMonitor.handleBroadcast(intent);
                }
            }
        }
    }
}
