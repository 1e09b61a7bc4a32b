/*
 * Receives the asynchronous user-info reply requested by SettingsManager.requestStorageUsage and
 * broadcasts the resulting storage usage to the settings app.
 */
package com.sec.android.cloudagent.sync2;

import android.content.Intent;

import com.samsung.scloud.model.SyncStatistics;
import com.sec.android.cloudagent.CloudCallback;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.MediaStoreHelper;
import com.sec.android.cloudagent.exception.CloudException;

class StorageUsageCallback implements CloudCallback {

    /**
     * Builds the usage bundle for vendor 1 and sends it only to com.android.settings; a null
     * result yields a bundle holding just the vendor.
     */
    @Override
    public void onSuccess(SyncStatistics result) {
        Intent intentSettings = new Intent("com.sec.android.cloudagent.settings.ACTION_RESPONSE_STORAGE_USAGE");
        Logger2.info("Sending user infomation respond ");
        intentSettings.putExtra("cloudSettings", SettingsBundles.buildStorageUsageBundle(1, result));
        intentSettings.setPackage("com.android.settings");
        MediaStoreHelper.sendBroadcastIntent(intentSettings);
    }

    /**
     * Failures are only printed; no broadcast is sent, so the settings app receives no reply.
     */
    @Override
    public void onFailure(CloudException ex) {
        ex.printStackTrace();
    }
}
