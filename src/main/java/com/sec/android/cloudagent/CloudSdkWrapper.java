/*
 * Static facade over the cloud SDK held in the field sdk. Each method makes one SDK call and maps
 * the result into agent types such as CloudObject, SyncBatch or task wrappers. SCloudException is
 * translated into CloudException by CloudExceptionConverter, and methods that check their
 * arguments throw a plain CloudException on null before calling the SDK. initSdk must run first,
 * through CloudManager.init, because methods that use sdk throw NullPointerException while it is
 * null. Several methods cast sdk to DropboxCloudService, which matches the instance initSdk
 * stores.
 */
package com.sec.android.cloudagent;

import android.content.Context;

import com.samsung.scloud.DropboxCloudService;
import com.samsung.scloud.FileDownloader;
import com.samsung.scloud.FileUploader;
import com.samsung.scloud.SCloudApi;
import com.samsung.scloud.exception.SCloudException;
import com.samsung.scloud.model.AccessToken;
import com.samsung.scloud.model.DriveFolder;
import com.samsung.scloud.model.DriveItemDetails;
import com.samsung.scloud.model.Revision;
import com.samsung.scloud.model.SearchResult;
import com.samsung.scloud.model.SyncStatistics;
import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.executor.CloudFileTask;
import com.sec.android.cloudagent.executor.DownloadTask;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.exception.CloudExceptionConverter;
import com.sec.android.cloudagent.policy.NetworkStateMonitor;
import com.sec.android.cloudagent.sync.SyncBatch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CloudSdkWrapper {

    /**
     * Only initSdk assigns this in the class; every call shares it, so replacing it affects every
     * later request.
     */
    static SCloudApi sdk = null;

    public static void setAccessToken(String token) {
        sdk.setAccessToken(token);
    }

    public static String getAccountId() throws CloudException {
        try {
            // Returns the path of the user info, or null when the SDK returns no info.
            SyncStatistics info = sdk.getUserInfo();
            if (info != null)
                return info.getPath();
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }
        return null;
    }

    public static String getAuthToken() throws CloudException {
        // Passes straight through, with no SCloudException handling.
        return sdk.getAccessToken();
    }

    public static boolean isSignedIn() throws CloudException {
        try {
            return sdk.isSignedIn();
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }

    }

    public static void connectSdk(Context context) throws CloudException {
        try {
            sdk.initialize(context);
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }
    }

    public static void resetSession() throws CloudException {
        try {
            sdk.resetSession();
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }
    }

    public static void signOut() throws CloudException {
        try {
            sdk.signOut();
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }
    }

    public static void initSdk(final Context context) {
        // Replaces any earlier sdk instance; CloudManager.init calls this.
        sdk = DropboxCloudService.getInstance(context);
    }

    public static boolean isAvailableOffline(final ServerId sid) throws CloudException {
        if (sid == null) {
            throw new CloudException();
        }
        try {
            return sdk.deleteFile(sid.getId());
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }
    }

    // save cover art files to local drive
    public static boolean saveCoverArt(final ServerId sid, final String location) throws CloudException {
        // Success always returns true. On failure, a partly written file at location is deleted
        // before the converted exception is thrown, so callers never see false.
        if ((sid == null) || (location == null)) {
            throw new CloudException();
        }
        Logger2.info("CloudSDK getCoverArt ! (" + location + ")");

        final File dst = new File(location);
        try {
            sdk.downloadFile(sid.getId(), dst);
            return true;
        } catch (SCloudException e) {
            if (dst.exists()) {
                CloudUtils.deleteFile(dst);
            }
            throw CloudExceptionConverter.convert(e);
        }
    }

    // returns thumbnail - saves it to local disk and in CloudObject
    public static CloudObject getThumbnail(final ServerId sid, final String location, final int width, final int height) throws CloudException {
        if ((sid == null) || (location == null)) {
            throw new CloudException();
        }
        Logger2.info("CloudSDK getThumbnail ! (" + location + ")");

        final File dst = new File(location);
        final DriveItemDetails item;
        try {
            item = ((DropboxCloudService) sdk).downloadThumbnail(dst, sid.getId(), width, height, null);
            // A null item from the SDK gives null rather than an exception; otherwise the details
            // are wrapped in a CloudObject.
            return (item != null) ? new CloudObject(item) : null;
        } catch (SCloudException e) {
            // remove a partially written thumbnail
            if (dst.exists()) {
                CloudUtils.deleteFile(dst);
            }
            throw CloudExceptionConverter.convert(e);
        }
    }

    // Downloads file - saves it to local disk
    public static DownloadTask downloadFileCancelable(final String path, final String serverId) throws CloudException {
        if ((serverId == null) || (path == null)) {
            throw new CloudException();
        }
        Logger2.info("CloudSDK getFileCancelable ! (" + path + ")");

        // Objects.requireNonNull throws NullPointerException if initSdk has not run. The
        // FileDownloader for the path and id is wrapped in a DownloadTask and returned, with no
        // SCloudException handling here.
        return new DownloadTask(
                new FileDownloader((DropboxCloudService) Objects.requireNonNull(sdk), new File(path), serverId, true, null)
        );
    }

    public static String getDownloadUrl(ServerId sid) throws CloudException {
        if (sid == null) {
            throw new CloudException();
        }
        try {
            // The share link for the id serves as the download URL.
            return sdk.getShareLink(sid.getId());
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }
    }

    public static String getStreamingUrl(ServerId sid) throws CloudException {
        if (sid == null) {
            throw new CloudException();
        }
        String streamingURL = null;
        try {
            // The export link's revision id is used as the streaming URL; a null revision leaves
            // the result null.
            Revision revision = sdk.getExportLink(sid.getId());

            if (revision != null) {
                streamingURL = revision.getId();
                Logger2.info("getStreamingURL(" + sid.getId() + ") -> URL:" + streamingURL);
            }

        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }

        return streamingURL;
    }

    public static String getStreamingUrlWithNetwork(final ServerId sid) throws CloudException {
        if (sid == null) {
            throw new CloudException();
        }

        String streamingURL = null;

        // The screen resolution and connection name are read first and passed to getExportLink
        // along with the id.
        final String screenResolution = MediaStoreHelper.getScreenResolution();
        final String networkState = NetworkStateMonitor.getConnectionName();
        try {
            Logger2.info("getStreamingURL(" + sid.getId() + ", Screen:" + screenResolution + ", Network:" + networkState + ")");

            Revision exportLink = sdk.getExportLink(sid.getId(), screenResolution, networkState);
            if (exportLink != null) {
                streamingURL = exportLink.getId();
                Logger2.info("getStreamingURL(" + sid.getId() + ") -> URL:" + streamingURL);
            }
        } catch (SCloudException e) {
            e.printStackTrace();
            throw CloudExceptionConverter.convert(e);
        }

        return streamingURL;
    }

    public static String getThumbnailUrl(ServerId sid) throws CloudException {
        if (sid == null) {
            throw new CloudException();
        }
        AccessToken revision;
        try {
            // The thumbnail URL is the value of the AccessToken returned by this revision lookup,
            // or null when none comes back.
            revision = sdk.getFileRevision(sid.getId(), null, -1L);
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }

        return revision != null ? revision.getValue() : null;
    }


    // Uploads file
    public static CloudFileTask putFile(final String path, final String folderId, final boolean overwrite, final String parentRev) throws CloudException {
        if ((path == null) || (folderId == null)) {
            throw new CloudException();
        }
        Logger2.info("CloudSDK putFile ! filename = " + path + " destinationID = " + folderId);

        // Same pattern as downloadFileCancelable: requireNonNull on sdk, then a FileUploader
        // carrying the overwrite flag and parent revision is wrapped in a CloudFileTask and
        // returned.
        return new CloudFileTask(
                new FileUploader((DropboxCloudService) Objects.requireNonNull(sdk), new File(path), folderId, overwrite, parentRev, null)
        );
    }

    public static CloudObject getCloudObject(final ServerId sid) throws CloudException {
        DriveItemDetails item;
        if (sid == null) {
            throw new CloudException();
        }
        try {
            // The lookup key is sid.toString(). A null result becomes a CloudException, so any
            // normal return is a non-null CloudObject.
            item = sdk.getFileInfo(sid.toString());
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }

        if (item == null) {
            throw new CloudException();
        }

        return new CloudObject(item);
    }

    // Only first 500 records will be returned
    public static List listFiles() throws CloudException {
        final List files = new ArrayList();
        try {
            // Requests at most 500 entries and wraps each item in a CloudObject; a null result
            // gives an empty list.
            SearchResult fileList = sdk.getFileList(500, null);
            if (fileList != null) {
                final List<DriveItemDetails> items = fileList.getItems();
                for (DriveItemDetails item : items) {
                    files.add(new CloudObject(item));
                }
                return files;
            }
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }

        return files;
    }

    public static List listRecentFiles() throws CloudException {
        final List folders = new ArrayList();
        try {
            // Requests the folder list, capped at 500 entries like listFiles, and wraps each
            // folder in a CloudObject; a null result gives an empty list.
            SearchResult searchResult = sdk.getFolderList(500, null);
            if (searchResult != null) {
                for (DriveFolder folder : (List<DriveFolder>) searchResult.getItems()) {
                    folders.add(new CloudObject(folder));
                }
                return folders;
            }
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }

        return folders;
    }

    /**
     * false marks a plain child listing; getDelta passes true for a delta batch.
     */
    public static SyncBatch getChildren(final String itemId) throws CloudException {

        try {
            return new SyncBatch(
                    sdk.getChildren(itemId),
                    false
            );
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }
    }

    public static SyncBatch getDelta(final String deltaURL) throws CloudException {
        try {
            // Passes the delta URL through as given and marks the batch with true, as the
            // counterpart of getChildren.
            return new SyncBatch(
                    ((DropboxCloudService) sdk).getDelta(deltaURL),
                    true
            );
        } catch (SCloudException e) {
            throw CloudExceptionConverter.convert(e);
        }
    }

    public static void requestUserInfo(CloudCallback resultHandler) {
        // Starts a ResultDispatchThread with the handler and returns without waiting for it.
        new ResultDispatchThread(
                resultHandler).start();
    }

}
