/*
 * Singleton that the agent calls for setup and teardown, sync requests, file lookups and download
 * or streaming links. It holds the Context passed to init, which the permission checks and the
 * media database lookup need, so init or initialize must run before those methods. The work itself
 * goes to other components: the executors DownloadManager, UploadManager and
 * ServerOperationManager, plus SyncManager and CacheHandler, do the transfers, while
 * CloudDataStore supplies records and CloudSdkWrapper calls the cloud service. onNetworkChanged
 * and onSyncSettingChanged resume, cancel or stop those executors depending on the network type
 * and the per-type wifi-only settings.
 */
package com.sec.android.cloudagent;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.cloudagent.cache.CacheHandler;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.CloudValues;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.auth.AuthManager;
import com.sec.android.cloudagent.auth.dropbox.PermissionNotifier;
import com.sec.android.cloudagent.auth.dropbox.PermissionsReqeustActivity;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.exception.CloudNetworkException;
import com.sec.android.cloudagent.exception.CloudRecordNotFoundException;
import com.sec.android.cloudagent.executor.DownloadManager;
import com.sec.android.cloudagent.executor.ServerOperationManager;
import com.sec.android.cloudagent.executor.UploadManager;
import com.sec.android.cloudagent.thumbnail.CloudTasks;
import com.sec.android.cloudagent.media.MediaFileHelper;
import com.sec.android.cloudagent.policy.NetworkStateMonitor;
import com.sec.android.cloudagent.request.DocumentItem;
import com.sec.android.cloudagent.request.LocalPathTask;
import com.sec.android.cloudagent.request.MakeAvailableOfflineFailureTask;
import com.sec.android.cloudagent.request.MakeAvailableOfflineUriTask;
import com.sec.android.cloudagent.request.OfflineStateTask;
import com.sec.android.cloudagent.request.TimestampedTask;
import com.sec.android.cloudagent.sync.DocumentSyncHandler;
import com.sec.android.cloudagent.sync.SyncManager;
import com.sec.android.cloudagent.sync2.SettingsManager;
import com.sec.android.cloudagent.ui.NotificationHelper;

import java.io.File;
import java.io.IOException;

public class CloudManager {
    /**
     * requestDeInit sets this to true, and nothing in this class clears it.
     */
    public static boolean deInitRequested = false;
    private static CloudManager instance = null;
    private Context context = null;

    private CloudManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    private void startPermissionActivity(String[] permissions, int vendorId) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an Activity, and
        // Android refuses to start an activity from a non-Activity context without it.
        Intent oIntent = new Intent(context,PermissionsReqeustActivity.class);
        oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        oIntent.putExtra("permission_list", permissions);
        oIntent.putExtra("signOut", true);
        oIntent.putExtra("venderId", vendorId);
        context.startActivity(oIntent);
    }

    /**
     * Returns false whenever storage permissions are missing, even when MediaStoreHelper.enabled
     * suppresses the permission screen.
     */
    private boolean checkPermissions(int vendorId){
        boolean result = true;
        if(!CloudUtils.hasPermissions(context, CloudUtils.STORAGE_PERMISSIONS)){
            Logger2.debug("CheckRequiredPermission return false!");
            if(!MediaStoreHelper.enabled){
                startPermissionActivity(CloudUtils.STORAGE_PERMISSIONS, vendorId);
            } else {
                Logger2.debug("AndroidUtils.StartPermissionActivity return true!");
            }
            result = false;
        } else {
            Logger2.debug("CheckRequiredPermission return true!");
        }
        return result;
    }

    /**
     * True only on a mobile connection with the wifi-only setting on for that type;
     * onNetworkChanged uses it to cancel pending photo downloads and document tasks.
     */
    private boolean isFileTypeSyncable(String fileType) {
        return NetworkStateMonitor.isMobile() && SettingsManager.getInstance().isWifiOnlyEnabled(fileType);
    }

    /**
     * True on wifi, or on mobile with wifi-only off for the type. On mobile it is the exact
     * opposite of isFileTypeSyncable, and both are false when neither network type is reported.
     */
    private boolean isSyncDisabledFor(String fileType) {
        return NetworkStateMonitor.isWifi() ||
                (NetworkStateMonitor.isMobile() && !SettingsManager.getInstance().isWifiOnlyEnabled(fileType));
    }

    private void prepareFolders() {
        CloudUtils.makeDirectory(new File(CloudConstants.CACHE_DIR));
        CloudUtils.makeDirectory(new File(CloudConstants.THUMBNAIL_DIR));

        try {
            // An empty .nomedia file makes the Android media scanner skip BASE_DIR and its
            // subfolders. createNewFile just returns false when the file already exists, and an
            // IOException is only printed.
            new File(CloudConstants.BASE_DIR + "/.nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteDefaultFolders() {
        final String method = "deleteDefaultFolders";
        Logger2.info("CloudManager : " + method);
        // Without storage permission nothing is deleted: the check may open the permission screen
        // and then the method returns, so requestDeInit can finish with files still on disk.
        if(!checkPermissions(1)){
            return ;
        }
        CloudUtils.deleteRecursively(CloudConstants.BASE_DIR);
        CloudUtils.deleteRecursively(CloudConstants.DOC_SYNC_DIR);
        MediaStoreHelper.deleteAllFilesFromMediaDb();
    }

    private void resetSyncManager() {
        SyncManager.getInstance().resetSyncIds();
    }

    /**
     * Same check as checkPermissions, but where that one would open the permission screen, this
     * one posts a permission notification instead of starting an activity.
     */
    private boolean checkPermissionsAndNotify() {
        boolean result = true;
        if (!CloudUtils.hasPermissions(context, CloudUtils.STORAGE_PERMISSIONS)) {
            Logger2.debug("CheckRequiredPermission return false!");
            if (!MediaStoreHelper.enabled) {
                Logger2.debug("AndroidUtils.StartPermissionActivity return false!");
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                PermissionNotifier.getInstance()
                        .showPermissionNotification(context, notificationManager, CloudUtils.STORAGE_PERMISSIONS);
            } else {
                Logger2.debug("AndroidUtils.StartPermissionActivity return true!");
            }
            result = false;
        } else {
            Logger2.debug("CheckRequiredPermission return true!");
        }
        return result;
    }

    final void onNetworkChanged() {
        Logger2.info("Network state is changed : need to send RESUME request..");

        // With no downloads queued, lost thumbnail and cache work is queued again; otherwise the
        // existing download queue is resumed.
        if (DownloadManager.getInstance().isEmpty()) {
            Logger2.debug("doSync : " + CloudTasks.queueAll() + " thumbnails are recovered.");
            Logger2.debug("doSync : " + CacheHandler.updateCacheIfRequired() + " cached files are recovered.");
        } else {
            DownloadManager.getInstance().resume();
            // On mobile with wifi-only set for photos, the resume is followed at once by a cancel
            // of the pending downloads.
            if (isFileTypeSyncable("photo")) {
                DownloadManager.getInstance().cancelPendingDownloads();
            }
        }

        // Uploads are resumed only when the upload manager reports idle; any other state is left
        // alone.
        if (UploadManager.getInstance().isIdle()) {
            UploadManager.getInstance().resume();
        }

        // The two document checks split the mobile case. On wifi, or on mobile with wifi-only off,
        // server operations resume, or the document cache is cleaned when nothing is queued; on
        // mobile with wifi-only on, pending tasks are cancelled below.
        if (isSyncDisabledFor("doc")) {
            if (ServerOperationManager.getInstance().isEmpty()) {
                Logger2.debug("doSync : " + CacheHandler.cleanDocumentCache() + "documents are recovered");
            } else {
                ServerOperationManager.getInstance().resume();
            }
        }

        if (!ServerOperationManager.getInstance().isEmpty() && isFileTypeSyncable("doc")) {
            ServerOperationManager.getInstance().cancelPendingTasks();
        }
    }

    public String getFilePath(final String filePath) {
        // Parses the string as a Uri and resolves it to a server id. Music entries map to their
        // music file path and every other type to the thumbnail path; a Uri with no server id
        // gives null.
        final Uri uri = Uri.parse(filePath);
        final ServerId sid = CloudDataStore.getInstance().getServerIdFromUri(uri);

        if (sid != null) {
            final CLOUD_FILE_TYPE type = CloudDataStore.getInstance().getFileType(sid);
            if (type == CLOUD_FILE_TYPE.MUSIC) {
                return MediaFileHelper.getMusicPath(sid);
            } else {
                return CloudTasks.getThumbnailPath(sid);
            }
        }

        return null;
    }

    public void onSyncSettingChanged(final int deviceSetId, final boolean value) {
        Logger2.info("onSyncSettingChanged fileType:" + deviceSetId + " value:" + value);

        // Every change first stops the sync manager and marks a sync as pending. After the switch
        // it always stops uploads, clears sync ids and requests a new sync, so an id not listed in
        // the switch still restarts syncing.
        SyncManager.getInstance().requestDeinit();
        SyncManager.getInstance().setPendingSync();

        switch (deviceSetId) {
            // The ids are matched as given. Example: 2048 with value true over mobile stops server
            // operations, while 2048 with false resumes them only when they are paused.
            case 128:
                if (value == false) {
                    ServerOperationManager.getInstance().deinit();
                }
                break;

            case 256:
                // Stops downloads only when the setting turns on while not on wifi; on wifi the
                // download queue keeps running.
                if ((value == true) && NetworkStateMonitor.isWifi() == false) {
                    DownloadManager.getInstance().deinit();
                }
                break;

            case 16:
                if (value == false) {
                    DownloadManager.getInstance().deinit();
                }
                break;

            case 2048:
                if ((value == true) && NetworkStateMonitor.isWifi() == false) {
                    ServerOperationManager.getInstance().deinit();
                } else if ((value == false) && ServerOperationManager.getInstance().isPaused()) {
                    ServerOperationManager.getInstance().resume();
                }
                break;
        }

        UploadManager.getInstance().deinit();
        resetSyncManager();
        requestSync();
    }

    public void init(Context context) {
        // The context must be stored before any permission check or media lookup.
        // CloudSdkWrapper.initSdk sets the static sdk that every CloudSdkWrapper call uses, and
        // the result of AuthManager.getInstance is discarded.
        this.context = context;
        CloudDataStore.getInstance().init(context);
        NotificationHelper.getInstance().init(context);
        CloudSdkWrapper.initSdk(context);
        AuthManager.getInstance();
    }

    public void enqueueFileEvent(ServerId sid) {
        CloudValues cv = null;
        try {
            // A missing record is printed, and the method returns without queuing anything.
            cv = CloudDataStore.getInstance().getCloudRecord(sid);
        } catch (CloudRecordNotFoundException e) {
            e.printStackTrace();
            return;
        }

        final String targetPath = cv.getServerPath();
        // The task receives the record's file type and server path as they are at the time of the
        // call.
        CacheHandler.enqueueCache(new MakeAvailableOfflineUriTask(sid, cv.getFileType(), targetPath));
    }

    public void notifyFileChanged(final String localPath, final String cloudId) {
        // Reads the file type from the media database through the stored context, then hands the
        // path and cloud id to the upload queue.
        final CLOUD_FILE_TYPE fileType = MediaStoreHelper.getFileTypeFromMediaDb(getContext(), localPath);
        final LocalPathTask task = new LocalPathTask(localPath, cloudId, fileType);
        UploadManager.getInstance().submit(task);
    }

    public boolean syncDocument(final String localPath, final String cloudId, final String filename) {
        return DocumentSyncHandler.handleDocumentChange(localPath, cloudId, filename);
    }

    /**
     * Same lookup as enqueueFileEvent, but queues the task that makes the entry available offline.
     */
    public void notifyFileUpdated(final ServerId sid) {
        CloudValues cv = null;
        try {
            cv = CloudDataStore.getInstance().getCloudRecord(sid);
        } catch (CloudRecordNotFoundException e) {
            e.printStackTrace();
            return;
        }

        final String targetPath = cv.getServerPath();
        CacheHandler.enqueueCache(new MakeAvailableOfflineFailureTask(sid, cv.getFileType(), targetPath));
    }

    public boolean requestDeInit() {
        // The flag is set before teardown starts. The order is: stop sync, then the upload,
        // download and server-operation executors, clear the sync ids, delete local folders and
        // finally flush the local provider. The result is always true, even when deletion was
        // skipped for missing permission.
        deInitRequested = true;
        Logger2.info("CloudManager : requestDeInit");

        SyncManager.getInstance().requestDeinit();
        UploadManager.getInstance().deinit();
        DownloadManager.getInstance().deinit();
        ServerOperationManager.getInstance().deinit();
        resetSyncManager();
        deleteDefaultFolders();
        CloudDataStore.getInstance().flushLocalProvider();

        return true;
    }

    public boolean initialize(Context context) {
        // Folders are prepared only when vendor 1 is authenticated, and the network state is
        // refreshed before init.
        if (AuthManager.getInstance().isAuthenticated(1)) {
            prepareFolders();
        }
        NetworkStateMonitor.refresh();
        init(context);
        return true;
    }

    public Context getContext() {
        return context;
    }

    // returns the cached file path for the given id, or null
    public String getCachedFilePath(ServerId sid) {
        // A null id gives null; otherwise this returns the cache path, or null when CacheHandler
        // has none.
        if (sid == null) {
            return null;
        }

        final String cachePath = CacheHandler.getCachePath(sid);

        if (cachePath != null) {
            return cachePath;
        }

        return null;
    }

    public void requestSync() {
        SyncManager.getInstance().requestSync(new TimestampedTask());
    }

    public void requestCacheFile(final ServerId sid) {
        CacheHandler.setCached(new OfflineStateTask(sid), false);
    }

    /**
     * requestSync queues a TimestampedTask, while this queues a DocumentItem request.
     */
    public void requestFullSync() {
        SyncManager.getInstance().requestSync(new DocumentItem());
    }

    public void downloadFile(ServerId sid) throws CloudException {
        // Missing storage permission ends the call quietly after the notification, and no
        // exception reaches the caller.
        if(!checkPermissionsAndNotify()) {
            return;
        }
        String downloadURL = CloudSdkWrapper.getDownloadUrl(sid);
        if (downloadURL != null) {
            final String fileName = CloudDataStore.getInstance().getDisplayName(sid);
            if (fileName != null) {
                // A null unique name becomes a CloudNetworkException, while a null display name
                // skips the download without any error.
                final String uniqueFileName = CloudUtils.createUniqueFileName(fileName);

                if (uniqueFileName == null) {
                    throw new CloudNetworkException();
                }

                MediaStoreHelper.downloadFile(downloadURL, uniqueFileName);
            }
        } else {
            Logger2.error("CloudSDK.getDownloadURL() = null");
        }
    }

    public String getStreamingUrl(final ServerId sid) throws CloudException {
        String streamingURL = null;

        if (sid != null) {
            final CLOUD_FILE_TYPE type = CloudDataStore.getInstance().getFileType(sid);
            // Video asks for a URL that carries the screen resolution and connection name, and
            // music uses the plain export link; any other type, or a null id, returns null.
            if (CLOUD_FILE_TYPE.VIDEO == type) {
                Logger2.info("API call : requesting streaming URL for video");
                streamingURL = CloudSdkWrapper.getStreamingUrlWithNetwork(sid);
            } else if (CLOUD_FILE_TYPE.MUSIC == type) {
                Logger2.info("API call : requesting streaming URL for music");
                streamingURL = CloudSdkWrapper.getStreamingUrl(sid);
            }
        }

        return streamingURL;
    }

    public void startNetworkListener() {
        // Each call starts a new thread that runs onNetworkChanged once.
        new Thread(new CloudManagerNetworkTask(this)).start();
    }

    public String getDownloadUrl(ServerId sid) throws CloudException {
        String downloadURL = null;

        if (sid != null) {
            CloudValues cv = null;

            try {
                // Every refusal here is reported as CloudNetworkException: an unknown record, a
                // directory, or a music file.
                cv = CloudDataStore.getInstance().getCloudRecord(sid);
            } catch (CloudRecordNotFoundException e) {
                throw new CloudNetworkException();
            }

            if (cv != null && cv.isDir()) {
                throw new CloudNetworkException();
            }

            CLOUD_FILE_TYPE type = cv.getFileType();

            if (CLOUD_FILE_TYPE.MUSIC == type) {
                throw new CloudNetworkException();
            }

            Logger2.info("API call : requesting download URL for " + sid.toString());

            downloadURL = CloudSdkWrapper.getDownloadUrl(sid);
        }

        return downloadURL;
    }

    public String getThumbnailUrl(ServerId sid) throws CloudException {
        // A null id returns null here instead of the CloudException that CloudSdkWrapper would
        // throw.
        if (sid == null) {
            return null;
        }
        return CloudSdkWrapper.getThumbnailUrl(sid);
    }
}
