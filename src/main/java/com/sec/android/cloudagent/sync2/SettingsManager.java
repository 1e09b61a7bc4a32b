/*
 * Holds the agent's sync settings in memory as a lazily created singleton, loading them from the
 * CloudSettings preferences on creation and registering for CloudEventBus events. onEvent applies
 * each incoming change through applyEvent, writes every field back with saveSettings and
 * broadcasts the new state to the settings app with sendCloudStatus; photo, video and doc toggles
 * first require storage permission. Changes to per-type sync and Wi-Fi-only flags are forwarded to
 * CloudManager with codes matching the bits in SettingsBundles. Other components read the state
 * through isTypeEnabled, isWifiOnlyEnabled, canSyncType and the getters.
 */
package com.sec.android.cloudagent.sync2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.CloudSdkWrapper;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.MediaStoreHelper;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.auth.dropbox.PermissionsReqeustActivity;
import com.sec.android.cloudagent.detector.SmartDetector;
import com.sec.android.cloudagent.policy.NetworkStateMonitor;

public class SettingsManager implements EventListener {

    /**
     * Created on the first getInstance call, so the constructor's load and registration happen
     * once, on first use.
     */
    private static SettingsManager instance = null;

    /**
     * In-memory copies of the settings; loadSettings and saveSettings map each to a preference key
     * of the same name, and the fields change only through applyEvent, updateSettingsFromCsc or
     * loadSettings.
     */
    private boolean autoUpload;
    private boolean useMobileDataForAutoUpload;
    private boolean photoSync;
    private boolean videoSync;
    private boolean musicSync;
    private boolean docSync;
    private int numberOfDisplayingPhotos;
    private boolean useMobileDataForDocSync;
    private boolean enableSyncRoaming;

    /**
     * Per-type Wi-Fi-only flags, stored under the preference keys "photo", "video", "music" and
     * "doc", the same strings that isWifiOnlyEnabled and the 14000 event accept.
     */
    private boolean photoWifiOnly;
    private boolean videoWifiOnly;
    private boolean musicWifiOnly;
    private boolean docWifiOnly;

    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }

        return instance;
    }

    /**
     * Settings are loaded before registering, so any event delivered after registration is
     * compared against persisted values rather than field defaults.
     */
    private SettingsManager() {
        loadSettings();
        CloudEventBus.getInstance().register(this);
    }

    /**
     * Notifies CloudManager of a changed sync setting; the codes used, 16 to 128 for type sync and
     * 256 to 2048 for Wi-Fi only, equal the matching bits in the settings bundle.
     */
    private void updateState(int cloudEvent, boolean stateEnabled) {
        CloudManager.getInstance().onSyncSettingChanged(cloudEvent, stateEnabled);
    }

    /**
     * Launches the permission screen with the requested permissions and the pending event's type
     * and value as extras; FLAG_ACTIVITY_NEW_TASK is needed because the context is not assumed to
     * be an activity.
     */
    private void startPermissionRequest(Context context, String[] permission, int eventType, boolean eventValue) {
        Intent intent = new Intent(context, PermissionsReqeustActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("permission_list", permission);
        intent.putExtra("CloudSettings", true);
        intent.putExtra("CloudEventType", eventType);
        intent.putExtra("CloudEventValue", eventValue);
        context.startActivity(intent);
    }

    /**
     * Returns true when storage permissions are already held; otherwise it starts the permission
     * request and returns false, so the caller drops the change for now.
     */
    private boolean checkRequiredPermissions(int type, boolean value) {
        boolean permitted = true;
        Context context = CloudManager.getInstance().getContext();
        if (!CloudUtils.hasPermissions(context, CloudUtils.STORAGE_PERMISSIONS)) {
            Logger2.debug("CheckRequiredPermission return false!");
            permitted = false;
            startPermissionRequest(context, CloudUtils.STORAGE_PERMISSIONS, type, value);
        } else {
            Logger2.debug("CheckRequiredPermission return true!");
        }
        return permitted;
    }

    /**
     * Updates one field per event type and returns without persisting or broadcasting, which is
     * left to the caller. Each boolean payload is unboxed, so a null or non-Boolean payload
     * throws. Most cases act only when the value differs, so a repeated event changes nothing.
     */
    private void applyEvent(CloudEvent event) {
        switch (event.getType()) {
            case 1:
                boolean autoUploadPayload = (boolean) event.getPayload();
                if (autoUpload != autoUploadPayload) {
                    autoUpload = autoUploadPayload;
                }
                break;
            case 2:
                boolean useMobileDataForAutoUploadPayload = (boolean) event.getPayload();
                if (useMobileDataForAutoUpload != useMobileDataForAutoUploadPayload) {
                    useMobileDataForAutoUpload = useMobileDataForAutoUploadPayload;
                }
                break;
            case 10000:
                boolean photoSyncPayload = (boolean) event.getPayload();
                if (photoSync != photoSyncPayload) {
                    photoSync = photoSyncPayload;
                    updateState(16, photoSync);
                }
                break;
            case 11000:
                boolean videoSyncPayload = (boolean) event.getPayload();
                if (videoSync != videoSyncPayload) {
                    videoSync = videoSyncPayload;
                    updateState(32, videoSync);
                }
                break;
            case 12000:
                boolean musicSyncPayload = (boolean) event.getPayload();
                if (musicSync != musicSyncPayload) {
                    musicSync = musicSyncPayload;
                    updateState(64, musicSync);
                }
                break;
            case 13000:
                boolean docSyncPayload = (boolean) event.getPayload();
                if (docSync != docSyncPayload) {
                    docSync = docSyncPayload;
                    updateState(128, docSync);
                    // Doc sync also switches SmartDetector on or off along with the CloudManager
                    // notification.
                    SmartDetector.setEnabled(docSync);
                }
                break;
            case 13002:
                boolean useMobileDataForDocSyncPayload = (boolean) event.getPayload();
                if (useMobileDataForDocSync != useMobileDataForDocSyncPayload) {
                    useMobileDataForDocSync = useMobileDataForDocSyncPayload;
                }
                break;
            case 14000:
                // The payload is a Bundle naming the type in wifiOnlyType; a missing wifiOnlyType
                // makes the equals calls below throw, and a missing wifiOnlyValue reads as false.
                Bundle bundle = (Bundle) event.getPayload();
                String settingsName = bundle.getString("wifiOnlyType");
                Boolean settingValue = bundle.getBoolean("wifiOnlyValue");

                if (settingsName.equals("photo")) {
                    if (photoWifiOnly != settingValue) {
                        photoWifiOnly = settingValue;
                        // The change is forwarded only when the device is not currently on Wi-Fi;
                        // on Wi-Fi only the stored flag changes.
                        if (!NetworkStateMonitor.isWifi()) {
                            updateState(256, photoWifiOnly);
                        }

                    }
                } else if (settingsName.equals("video")) {
                    if (videoWifiOnly != settingValue) {
                        videoWifiOnly = settingValue;
                        if (!NetworkStateMonitor.isWifi()) {
                            updateState(512, videoWifiOnly);
                        }
                    }
                } else if (settingsName.equals("music")) {
                    if (musicWifiOnly != settingValue) {
                        musicWifiOnly = settingValue;
                        if (!NetworkStateMonitor.isWifi()) {
                            updateState(1024, musicWifiOnly);
                        }
                    }
                } else if (settingsName.equals("doc")) {
                    if (docWifiOnly != settingValue) {
                        docWifiOnly = settingValue;
                        if (!NetworkStateMonitor.isWifi()) {
                            updateState(2048, docWifiOnly);
                        }
                    }
                } else if (settingsName.equals("all")) {
                    // The "all" form sets the four flags from the bundle's photo, video, music and
                    // doc keys, each false when absent, without comparing or notifying
                    // CloudManager.
                    photoWifiOnly = bundle.getBoolean("photo");
                    videoWifiOnly = bundle.getBoolean("video");
                    musicWifiOnly = bundle.getBoolean("music");
                    docWifiOnly = bundle.getBoolean("doc");
                }

                break;
            case 10001:
                // Stored unchecked; the payload must be an Integer.
                numberOfDisplayingPhotos = (int) event.getPayload();
                break;
            case 15000:
                boolean enableSyncRoamingPayload = (boolean) event.getPayload();
                if (enableSyncRoaming != enableSyncRoamingPayload) {
                    enableSyncRoaming = enableSyncRoamingPayload;
                }
                break;
            // Unknown types change nothing here, though onEvent still saves and broadcasts after
            // them.
            default:
                break;
        }
    }

    /**
     * Broadcasts the current settings for vendor 1, limited to the com.android.settings package.
     */
    public static void sendCloudStatus() {
        Intent intentSettings = new Intent("com.sec.android.cloudagent.settings.ACTION_RESPONSE_CLOUD_STATUS");
        Logger2.info("Sending cloud respond ");
        intentSettings.putExtra("cloudSettings", SettingsBundles.buildSettingsBundle(1));
        intentSettings.setPackage("com.android.settings");
        MediaStoreHelper.sendBroadcastIntent(intentSettings);
    }

    /**
     * Asynchronous: the reply reaches StorageUsageCallback, which broadcasts the usage bundle.
     */
    public static void requestStorageUsage() {
        CloudSdkWrapper.requestUserInfo(new StorageUsageCallback());
    }

    /**
     * Overwrites the sync and Wi-Fi-only flags, mobile data for doc sync and roaming from intent
     * extras, using each default when an extra is absent (doc sync false, the rest true), then
     * persists them. Auto upload settings and the photo count are untouched, and neither
     * CloudManager nor the settings app is notified.
     */
    public void updateSettingsFromCsc(Intent receiveIntent) {
        Logger2.debug("updateSettingsFRomCSC -" + receiveIntent.getAction());

        photoWifiOnly = receiveIntent.getBooleanExtra(CloudConstants.PREF_KEYS[0], true);
        videoWifiOnly = receiveIntent.getBooleanExtra(CloudConstants.PREF_KEYS[0], true);
        musicWifiOnly = receiveIntent.getBooleanExtra(CloudConstants.PREF_KEYS[0], true);
        docWifiOnly = receiveIntent.getBooleanExtra(CloudConstants.PREF_KEYS[0], true);
        photoSync = receiveIntent.getBooleanExtra(CloudConstants.PREF_KEYS[1], true);
        videoSync = receiveIntent.getBooleanExtra(CloudConstants.PREF_KEYS[2], true);
        musicSync = receiveIntent.getBooleanExtra(CloudConstants.PREF_KEYS[3], true);
        docSync = receiveIntent.getBooleanExtra(CloudConstants.PREF_KEYS[4], false);

        useMobileDataForDocSync = receiveIntent.getBooleanExtra(CloudConstants.PREF_KEYS[5], true);
        enableSyncRoaming = receiveIntent.getBooleanExtra(CloudConstants.PREF_KEYS[6], true);

        SettingsManager.getInstance().saveSettings();
    }

    /**
     * Entry point for CloudEventBus events. Photo, video and doc toggles go through only when the
     * value actually changes and storage permission is held; && short-circuits, so no permission
     * prompt appears for a no-op. Every other type, music sync included, is applied, saved and
     * broadcast unconditionally.
     */
    @Override
    public void onEvent(CloudEvent cloudEvent) {
        switch (cloudEvent.getType()) {
            case 10000:
                boolean photoPayload = (boolean) cloudEvent.getPayload();
                if (photoPayload != isTypeEnabled(CLOUD_FILE_TYPE.PHOTO) && checkRequiredPermissions(cloudEvent.getType(), photoPayload)) {
                    applyEvent(cloudEvent);
                    saveSettings();
                    sendCloudStatus();
                }
                break;
            case 11000:
                boolean videoPayload = (boolean) cloudEvent.getPayload();
                if (videoPayload != isTypeEnabled(CLOUD_FILE_TYPE.VIDEO) && checkRequiredPermissions(cloudEvent.getType(), videoPayload)) {
                    applyEvent(cloudEvent);
                    saveSettings();
                    sendCloudStatus();
                }
                break;
            case 13000:
                boolean docPayload = (boolean) cloudEvent.getPayload();
                if (docPayload != isTypeEnabled(CLOUD_FILE_TYPE.DOC) && checkRequiredPermissions(cloudEvent.getType(), docPayload)) {
                    applyEvent(cloudEvent);
                    saveSettings();
                    sendCloudStatus();
                }
                break;
            default:
                applyEvent(cloudEvent);
                saveSettings();
                sendCloudStatus();
                break;
        }
    }

    /**
     * Reports whether a file type is enabled for sync; directories are always enabled and any type
     * not listed, such as OTHERS, is not.
     */
    public boolean isTypeEnabled(CLOUD_FILE_TYPE type) {
        boolean result = false;

        if (type == CLOUD_FILE_TYPE.DIR) {
            result = true;
        } else if (type == CLOUD_FILE_TYPE.PHOTO) {
            result = photoSync;
        } else if (type == CLOUD_FILE_TYPE.VIDEO) {
            result = videoSync;
        } else if (type == CLOUD_FILE_TYPE.MUSIC) {
            result = musicSync;
        } else if (type == CLOUD_FILE_TYPE.DOC) {
            result = docSync;
        }

        return result;
    }

    /**
     * Returns the named type's Wi-Fi-only flag. "all" yields true only when all four flags are
     * set, so photo false alone makes it false; an unrecognised name yields true.
     */
    public boolean isWifiOnlyEnabled(String type) {
        boolean result = true;

        if (type.equals("photo")) {
            result = photoWifiOnly;
        } else if (type.equals("video")) {
            result = videoWifiOnly;
        } else if (type.equals("music")) {
            result = musicWifiOnly;
        } else if (type.equals("doc")) {
            result = docWifiOnly;
        } else if (type.equals("all") && (!photoWifiOnly || !videoWifiOnly || !musicWifiOnly || !docWifiOnly)) {
            result = false;
        }

        return result;
    }

    /**
     * Reads every field from the preferences, defaulting to true except docSync (false) and
     * numberOfDisplayingPhotos (CloudConstants.MAX_CACHE_ITEMS). If the store is null the fields
     * keep their current values.
     */
    public void loadSettings() {
        SharedPreferences preferences = SettingsBundles.getSettingsPreferences();

        if (preferences != null) {
            autoUpload = preferences.getBoolean("autoUpload", true);
            useMobileDataForAutoUpload = preferences.getBoolean("useMobileDataForAutoUpload", true);
            photoSync = preferences.getBoolean("photoSync", true);
            videoSync = preferences.getBoolean("videoSync", true);
            musicSync = preferences.getBoolean("musicSync", true);
            docSync = preferences.getBoolean("docSync", false);
            numberOfDisplayingPhotos = preferences.getInt("numberOfDisplayingPhotos", CloudConstants.MAX_CACHE_ITEMS);
            useMobileDataForDocSync = preferences.getBoolean("useMobileDataForDocSync", true);

            photoWifiOnly = preferences.getBoolean("photo", true);
            videoWifiOnly = preferences.getBoolean("video", true);
            musicWifiOnly = preferences.getBoolean("music", true);
            docWifiOnly = preferences.getBoolean("doc", true);

            enableSyncRoaming = preferences.getBoolean("enableSyncRoaming", true);
        }
    }

    /**
     * Applies an event to memory only, skipping the permission check, saving and broadcasting that
     * onEvent performs.
     */
    public void handleEvent(CloudEvent event) {
        applyEvent(event);
    }

    /**
     * Decides from the network alone whether a type may sync now: a type with its Wi-Fi-only flag
     * set needs Wi-Fi, directories and OTHERS are always allowed, and any other type is refused.
     * The per-type sync-enabled flags are not consulted here.
     */
    public boolean canSyncType(CLOUD_FILE_TYPE type) {
        boolean result = true;

        if (type == CLOUD_FILE_TYPE.DIR) {
            result = true;
        } else if (type == CLOUD_FILE_TYPE.PHOTO) {
            if (photoWifiOnly) {
                result = NetworkStateMonitor.isWifi();
            }
        } else if (type == CLOUD_FILE_TYPE.VIDEO) {
            if (videoWifiOnly) {
                result = NetworkStateMonitor.isWifi();
            }
        } else if (type == CLOUD_FILE_TYPE.MUSIC) {
            if (musicWifiOnly) {
                result = NetworkStateMonitor.isWifi();
            }
        } else if (type == CLOUD_FILE_TYPE.DOC) {
            if (docWifiOnly) {
                result = NetworkStateMonitor.isWifi();
            }
        } else if (type != CLOUD_FILE_TYPE.OTHERS) {
            result = false;
        }

        return result;
    }

    /**
     * Writes every field under the keys loadSettings reads; commit writes synchronously before
     * returning.
     */
    public void saveSettings() {
        SharedPreferences preferences = SettingsBundles.getSettingsPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("autoUpload", autoUpload);
        editor.putBoolean("useMobileDataForAutoUpload", useMobileDataForAutoUpload);
        editor.putBoolean("photoSync", photoSync);
        editor.putBoolean("videoSync", videoSync);
        editor.putBoolean("musicSync", musicSync);
        editor.putBoolean("docSync", docSync);
        editor.putInt("numberOfDisplayingPhotos", numberOfDisplayingPhotos);
        editor.putBoolean("useMobileDataForDocSync", useMobileDataForDocSync);

        editor.putBoolean("photo", photoWifiOnly);
        editor.putBoolean("video", videoWifiOnly);
        editor.putBoolean("music", musicWifiOnly);
        editor.putBoolean("doc", docWifiOnly);

        editor.putBoolean("enableSyncRoaming", enableSyncRoaming);
        editor.commit();

    }

    public boolean isAutoUpload() {
        return autoUpload;
    }

    public boolean isUseMobileDataForAutoUpload() {
        return useMobileDataForAutoUpload;
    }

    public int getNumberOfDisplayingPhotos() {
        return numberOfDisplayingPhotos;
    }

    public boolean isUseMobileDataForDocSync() {
        return useMobileDataForDocSync;
    }

    public boolean isEnableSyncRoaming() {
        return enableSyncRoaming;
    }
}
