/*
 * Builds Android Bundles that report the agent's cloud settings and storage usage, and supplies
 * the preference store that SettingsManager loads from and saves to. buildSettingsBundle combines
 * the vendor's account names from AuthManager with SettingsManager's current values, packing the
 * boolean settings into one bit field. buildStorageUsageBundle turns SyncStatistics byte counts
 * into a readable usage string. Both only read state and keep none of their own.
 */
package com.sec.android.cloudagent.sync2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.samsung.scloud.model.SyncStatistics;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.PreferenceHelper;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.auth.AuthManager;
import com.sec.android.cloudagent.auth.AuthResult;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SettingsBundles {

    public static SharedPreferences getSettingsPreferences() {
        // Private multi-process preferences, so the agent's other processes see committed values;
        // the same store is used for load and save.
        return PreferenceHelper.getPreferences("CloudSettings", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /*
    *  This function use for send bundle as message object to Samsung cloud Settings.apk
    * */
    public static Bundle buildSettingsBundle(int cloudVendor) {

        AuthResult credentials;
        Bundle bundle = new Bundle();

        credentials = AuthManager.getInstance().getCredentials(cloudVendor);

        SettingsManager cloudSettings = SettingsManager.getInstance();

        bundle.putInt("storageVender", cloudVendor);
        // getCredentials must not return null here, or this line throws.
        bundle.putStringArray("accountNameList", credentials.getAccountNames());
        // The account name is added only when known, so a receiver finds the key absent rather
        // than holding null.
        if (credentials.getAccountName() != null) {
            bundle.putString("accountName", credentials.getAccountName());
        }
        bundle.putString("documentSyncFolderName", "DocumentSync");

        bundle.putInt("numberOfDisplayingPhotos", cloudSettings.getNumberOfDisplayingPhotos());

        // Bit field of boolean settings: 0x1000 auto upload, 0x2000 mobile data for auto upload,
        // 0x0010 to 0x0080 photo/video/music/doc sync, 0x4000 mobile data for doc sync, 0x0100 to
        // 0x0800 photo/video/music/doc Wi-Fi only. Example: auto upload, photo sync and photo
        // Wi-Fi only on with everything else off gives 0x1000|0x0010|0x0100 plus the fixed 0x000B,
        // i.e. 0x111B.
        int caToSettingsValues = 0;

        caToSettingsValues |= (cloudSettings.isAutoUpload() ? 0x1000 : 0x0);
        caToSettingsValues |= (cloudSettings.isUseMobileDataForAutoUpload() ? 0x2000 : 0x0);
        caToSettingsValues |= (cloudSettings.isTypeEnabled(CLOUD_FILE_TYPE.PHOTO) ? 0x0010 : 0x0);
        caToSettingsValues |= (cloudSettings.isTypeEnabled(CLOUD_FILE_TYPE.VIDEO) ? 0x0020 : 0x0);
        caToSettingsValues |= (cloudSettings.isTypeEnabled(CLOUD_FILE_TYPE.MUSIC) ? 0x0040 : 0x0);
        caToSettingsValues |= (cloudSettings.isTypeEnabled(CLOUD_FILE_TYPE.DOC) ? 0x0080 : 0x0);
        caToSettingsValues |= (cloudSettings.isUseMobileDataForDocSync() ? 0x4000 : 0x0);
        caToSettingsValues |= (cloudSettings.isWifiOnlyEnabled("photo") ? 0x0100 : 0x0);
        caToSettingsValues |= (cloudSettings.isWifiOnlyEnabled("video") ? 0x0200 : 0x0);
        caToSettingsValues |= (cloudSettings.isWifiOnlyEnabled("music") ? 0x0400 : 0x0);
        caToSettingsValues |= (cloudSettings.isWifiOnlyEnabled("doc") ? 0x0800 : 0x0);
        // these flags are always reported as set
        caToSettingsValues |= 0x0001 | 0x0002 | 0x0008;
        bundle.putInt("caToSettingsValues", caToSettingsValues);

        return bundle;
    }

    /**
     * Returns a bundle that always holds the vendor, and holds a storageUsage entry only when an
     * account name is known and result is non-null.
     */
    public static Bundle buildStorageUsageBundle(int cloudVendor, SyncStatistics result) {
        AuthResult credentials;
        Bundle bundle = new Bundle();

        credentials = AuthManager.getInstance().getCredentials(cloudVendor);

        bundle.putInt("storageVender", cloudVendor);
        if (credentials.getAccountName() != null && result != null) {
            long totalSize = result.getBytesRead();
            long usedSize = result.getBytesWritten();
            // The value from getEndTime is treated as shared space and added to the used total
            // below, so the string reports used plus shared bytes.
            long sharedSize = result.getEndTime();

            usedSize += sharedSize;

            Logger2.info("total size : " + result.getBytesRead() + " used size : " + result.getBytesWritten() + " shared size : " + sharedSize);

            // A negative total or combined used size stores an explicit null for storageUsage
            // instead of a formatted string.
            if (totalSize < 0 || usedSize < 0) {
                bundle.putString("storageUsage", null);
            } else {
                DecimalFormat roundingFormat;
                roundingFormat = new DecimalFormat("0.#");
                double percentUsage = ((double) usedSize * 100) / (double) totalSize;
                // Rounding mode UP rounds away from zero at one decimal, so 1.01 shows as 1.1 and
                // no value is shown smaller than it is.
                roundingFormat.setRoundingMode(RoundingMode.UP);
                StringBuilder storageUsage = new StringBuilder();
                // Used space of at least 1 GiB is shown in GB. Example: 1610612736 used of
                // 5368709120 bytes gives "1.5 GB (30%) / 5 GB".
                if (usedSize >= 1024.0 * 1024 * 1024) {
                    storageUsage.append(roundingFormat
                            .format((double) usedSize / (1024.0 * 1024 * 1024)))
                            .append(" GB (").append(roundingFormat.format(percentUsage))
                            .append("%) / ").append(roundingFormat.format((double) totalSize / (1024.0 * 1024 * 1024))).append(" GB");
                } else {
                    // Below 1 GiB the used size is shown in MB while the total stays in GB.
                    // Example: 314572800 used of 5368709120 bytes is 5.859375%, rounded up, giving
                    // "300 MB (5.9%) / 5 GB".
                    storageUsage.append(roundingFormat.format((double) usedSize /
                            (1024.0 * 1024)))
                            .append(" MB (").append(roundingFormat.format(percentUsage)).append("%) / ")
                            .append(roundingFormat.format((double) totalSize / (1024.0 * 1024 * 1024))).append(" GB");
                }

                bundle.putString("storageUsage", storageUsage.toString());
            }
        }
        return bundle;
    }
}
