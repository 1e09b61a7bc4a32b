/*
 * Adapts the Dropbox client library to the SCloudApi interface: one shared instance holds a single
 * API session and turns each interface call into Dropbox requests. Every network call runs in the
 * same retry loop, where isRetryable picks transient failures, backOff sleeps between attempts and
 * handleDropboxError ends the loop by throwing an SCloudAuthException or SCloudIOException.
 * Results are converted into the drive model types by toFileEntry, toDeltaEntry and toCloudAlbum,
 * which use getBaseName and getRootFolder to derive names from paths. A token reaches the session
 * either through initialize followed by resetSession, or through setAccessToken, and signOut
 * clears it.
 */
package com.samsung.scloud;

import android.content.Context;
import android.os.Debug;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.ThumbFormat;
import com.dropbox.client2.DropboxAPI.ThumbSize;
import com.dropbox.client2.RESTUtility;
import com.dropbox.client2.RESTUtility.RequestMethod;
import com.dropbox.client2.SamsungDropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxFileSizeException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxLocalStorageFullException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxSSLException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AbstractSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.client2.ThumbnailStream;
import com.samsung.scloud.a.device.DeviceKeys;
import com.samsung.scloud.callback.ProgressListener;
import com.samsung.scloud.exception.SCloudAuthException;
import com.samsung.scloud.exception.SCloudIOException;
import com.samsung.scloud.exception.SCloudInvalidParameterException;
import com.samsung.scloud.exception.SCloudNotSupportedException;
import com.samsung.scloud.model.AccessToken;
import com.samsung.scloud.model.DriveFolder;
import com.samsung.scloud.model.DriveItem;
import com.samsung.scloud.model.DriveItemDetails;
import com.samsung.scloud.model.PageState;
import com.samsung.scloud.model.Revision;
import com.samsung.scloud.model.SearchResult;
import com.samsung.scloud.model.SyncEntry;
import com.samsung.scloud.model.SyncStatistics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class DropboxCloudService implements SCloudApi {
    private static final String TAG = "SCLOUD_SDK";
    /**
     * Caps attempts per request at five: each loop stops when the count reaches it, and the fifth
     * failure skips backOff and goes straight to handleDropboxError.
     */
    private static final int MAX_NUM_RETRY = 5;
    /**
     * Single shared instance, created lazily by getInstance and then returned to every caller.
     */
    private static DropboxCloudService instance;
    /**
     * Holds the session built in the constructor; every request, authentication step and token
     * change goes through it, and it is package-visible rather than private.
     */
    SamsungDropboxAPI api = null;
    /**
     * Local copy of the token pair that getAccessToken serializes; set by setAccessToken and
     * resetSession, cleared by signOut.
     */
    private AccessTokenPair accessToken = null;
    private Context context = null;
    /**
     * Starts true and is only read in setAccessToken, where it is consulted only when api is null.
     */
    private boolean pendingTokenLoad = true;

    /**
     * Private so that instances come only from getInstance. The session starts without a token;
     * one is supplied later by setAccessToken or resetSession.
     */
    private DropboxCloudService(Context context) {
        this.context = context;
        AppKeyPair appKeys = new AppKeyPair(DeviceKeys.primaryKey, DeviceKeys.secondaryKey);
        AndroidAuthSession session = new AndroidAuthSession(appKeys, Session.AccessType.DROPBOX);
        this.api = new SamsungDropboxAPI(session);
    }

    /**
     * Maps a thumbnail size code to a Dropbox thumbnail size; 0 means the default size (null).
     */
    private ThumbSize toThumbSize(int size) throws SCloudInvalidParameterException {
        ThumbSize sz = null;
        // Code 0 maps to null, which downloadThumbnail reads as a request for the fixed
        // 2048x1536_bestfit size; codes 1 to 8 each pick one library size, e.g. 5 gives
        // BESTFIT_320x240, and anything else, such as 9 or -1, throws.
        if (size == 0) {
            sz = null;
        } else if (size == 1) {
            sz = ThumbSize.BESTFIT_1024x768;
        } else if (size == 5) {
            sz = ThumbSize.BESTFIT_320x240;
        } else if (size == 4) {
            sz = ThumbSize.BESTFIT_480x320;
        } else if (size == 3) {
            sz = ThumbSize.BESTFIT_640x480;
        } else if (size == 2) {
            sz = ThumbSize.BESTFIT_960x640;
        } else if (size == 6) {
            sz = ThumbSize.ICON_256x256;
        } else if (size == 7) {
            sz = ThumbSize.ICON_128x128;
        } else if (size == 8) {
            sz = ThumbSize.ICON_64x64;
        } else {
            throw new SCloudInvalidParameterException("wrong thumbnail size");
        }
        return sz;
    }

    /**
     * thread safe instance creator
     *
     * @param ctx
     */
    public synchronized static DropboxCloudService getInstance(Context ctx) {
        // Synchronized on the class, so concurrent first calls create only one instance; the
        // context from the first call is the one kept, and ctx on later calls is ignored.
        if (instance != null) {
            return instance;
        }
        instance = new DropboxCloudService(ctx);
        return instance;
    }

    /**
     * custom convertor
     *
     * @param album
     */
    private DriveFolder toCloudAlbum(SamsungDropboxAPI.AlbumMetadata album) {
        // A null album yields null, and getFolderList skips nulls so they never reach its result
        // list.
        if (album == null) {
            return null;
        }
        DriveFolder cloudAlbum = new DriveFolder();
        cloudAlbum.setTitle(album.name);
        cloudAlbum.setId(album.id);
        cloudAlbum.setChildCount(album.count);
        // The modified date is stored as epoch milliseconds, and the cover entry is converted by
        // toFileEntry and cast to the details type.
        cloudAlbum.setModifiedTime(album.modified.getTime());
        cloudAlbum.setDetails((DriveItemDetails) toFileEntry(album.cover));
        return cloudAlbum;
    }

    /**
     * custom convertor
     *
     * @param entry
     */
    DriveItem toFileEntry(DropboxAPI.Entry entry) {
        DriveItem dropboxFile = null;
        // Directories become DriveFolder items with only the shared fields set below; files also
        // get parent, icon, root-folder and revision fields.
        if (entry.isDir) {
            dropboxFile = new DriveFolder();
            dropboxFile.setKind(DriveItem.KIND_FOLDER);
        } else {
            dropboxFile = new DriveItemDetails();
            dropboxFile.setKind(DriveItem.KIND_FILE);
            ((DriveItemDetails) dropboxFile).setParentId(entry.parentPath);
            ((DriveItemDetails) dropboxFile).setIconLink(entry.icon);
            ((DriveItemDetails) dropboxFile).setDescription(getRootFolder(entry.parentPath));
            dropboxFile.setSize(RESTUtility.parseDate(entry.clientMtime).getTime());
            ((DriveItemDetails) dropboxFile).setDownloadUrl(entry.rev);
        }
        // The full path serves as both the id and the local path of the item.
        dropboxFile.setId(entry.path);
        dropboxFile.setQuotaBytes(entry.bytes);
        // This later setSize with entry.size replaces the value set in the file branch, so entry.size is
        // what the item ends up with.
        dropboxFile.setSize(entry.size);
        // parseDate turns the server's modified string into a Date, stored here as epoch
        // milliseconds.
        dropboxFile.setModifiedTime(RESTUtility.parseDate(entry.modified).getTime());
        dropboxFile.setLocalPath(entry.path);
        // Title is the last path segment, e.g. /Photos/trip/a.jpg gives a.jpg.
        dropboxFile.setTitle(getBaseName(entry.path));
        // Whether the server has a thumbnail is stored in the available flag.
        dropboxFile.setAvailable(entry.thumbExists);
        return dropboxFile;
    }

    /**
     * custom convertor
     *
     * @param entry
     */
    private DriveItem toDeltaEntry(SamsungDropboxAPI.MusicEntry entry) {
        // Always returns an item. If entry.metadata is null, only the sync entry, if any, is filled in.
        DriveItemDetails dropboxFile = new DriveItemDetails();
        // Metadata follows the same mapping as toFileEntry, plus the web link and thumbnail link,
        // but the item is always marked as a file, never a folder.
        if (entry.metadata != null) {
            dropboxFile.setKind(DriveItem.KIND_FILE);
            dropboxFile.setIconLink(entry.metadata.icon);
            dropboxFile.setDescription(getRootFolder(entry.metadata.parentPath));
            dropboxFile.setParentId(entry.metadata.parentPath);
            dropboxFile.setSize(RESTUtility.parseDate(entry.metadata.clientMtime).getTime());
            dropboxFile.setSize(RESTUtility.parseDate(entry.metadata.clientMtime).getTime());
            dropboxFile.setWebUrl(entry.metadata.link);
            dropboxFile.setThumbnailUrl(entry.metadata.thumbnailLink);
            dropboxFile.setId(entry.metadata.path);
            dropboxFile.setQuotaBytes(entry.metadata.bytes);
            // Of the three setSize calls, this one runs last and its entry.metadata.size value wins.
            dropboxFile.setSize(entry.metadata.size);
            dropboxFile.setModifiedTime(RESTUtility.parseDate(entry.metadata.modified).getTime());
            dropboxFile.setLocalPath(entry.metadata.path);
            dropboxFile.setTitle(getBaseName(entry.metadata.path));
            dropboxFile.setAvailable(entry.metadata.thumbExists);
        }

        // Music tags are copied into a SyncEntry, each only when present: album to name, artist to
        // id, duration to last-modified, genre to checksum, title to path and track to size.
        if (entry.music != null) {
            SyncEntry syncEntry = new SyncEntry();
            if (entry.music.album != null) {
                syncEntry.setName(entry.music.album);
            }
            if (entry.music.artist != null) {
                syncEntry.setId(entry.music.artist);
            }
            if (entry.music.duration != null) {
                syncEntry.setLastModified(entry.music.duration);
            }
            if (entry.music.genre != null) {
                syncEntry.setChecksum(entry.music.genre);
            }
            if (entry.music.title != null) {
                syncEntry.setPath(entry.music.title);
            }
            if (entry.music.track != null) {
                syncEntry.setSize(entry.music.track);
            }
            dropboxFile.setEntry(syncEntry);
        }
        return dropboxFile;
    }

    /**
     * utility function to check the response error
     *
     * @param e
     */
    boolean isRetryable(Exception e) {
        // Only 500, 502 and 503 server errors count as transient; any other status, such as 403 or
        // 404, goes straight to handleDropboxError.
        if (e instanceof DropboxServerException) {
            switch (((DropboxServerException) e).error) {
                case 500:
                case 502:
                case 503:
                    return true;
                default:
                    return false;
            }
        }
        // SSL, partial-file and I/O failures are retried; every other exception type, including
        // parse and unlinked errors, is not.
        if (e instanceof DropboxSSLException
                || e instanceof DropboxPartialFileException
                || e instanceof DropboxIOException) {
            return true;
        }
        return false;
    }

    void backOff(int numberOfRetries) {
        // Counts outside 0..5 return at once without sleeping.
        if (numberOfRetries < 0 || numberOfRetries > MAX_NUM_RETRY) {
            return;
        }
        // Delay is 1000 * (2^(n % MAX_NUM_RETRY) + 1) ms. Callers back off only while n <
        // MAX_NUM_RETRY - 1, so n runs 0..3 and sleeps 2000, 3000, 5000 and 9000 ms. An interrupt
        // is logged and the thread's interrupt flag is set again for the caller to see.
        long delay = 1000 * ((1 << (numberOfRetries % MAX_NUM_RETRY)) + 1);
        try {
            logDebug("doBackOff [" + numberOfRetries + "] sleep(ms)=" + delay);
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * common dropbox error handler
     *
     * @param e
     * @throws SCloudAuthException
     * @throws SCloudIOException
     */
    void handleDropboxError(Exception e) throws SCloudAuthException, SCloudIOException {
        // Index 0 of a new Throwable's stack trace is this method, so index 1 is the method that
        // called it; its name tags the log line and every exception message.
        StackTraceElement caller[] = (new Throwable()).getStackTrace();
        String callerMethodName = caller[1].getMethodName();
        logDebug("handleDropboxException of [" + callerMethodName + "]" + " - " + e.toString());

        // Every branch below throws, so a caller's retry loop ends here: an unlinked session and a
        // 403 become SCloudAuthException, and all other cases become SCloudIOException carrying
        // the caller name and the original text.
        if (e instanceof DropboxUnlinkedException) {
            throw new SCloudAuthException();

        } else if (e instanceof DropboxServerException) { // The request resulted in an error.
            switch (((DropboxServerException) e).error) {
                case 403: // The request resulted in an error.
                    throw new SCloudAuthException("[" + callerMethodName + "]" + e.toString());
                // Only 404 gets its own message prefix; 500 through 507 and any other status
                // produce the same plain message as the default case.
                case 404: // Returned an error
                    throw new SCloudIOException("server file not exists[" + callerMethodName + "]"
                            + e.toString());
                case 500: // Returned an error
                    throw new SCloudIOException("[" + callerMethodName + "]" + e.toString());
                case 502: // Returned an error
                    throw new SCloudIOException("[" + callerMethodName + "]" + e.toString());
                case 503: // Returned an error
                    throw new SCloudIOException("[" + callerMethodName + "]" + e.toString());
                case 507: // Returned an error
                    throw new SCloudIOException("[" + callerMethodName + "]" + e.toString());
                default: // Returned an error
                    throw new SCloudIOException("[" + callerMethodName + "]" + e.toString());
            }
        } else if (e instanceof DropboxIOException) { // Returned an error
            throw new SCloudIOException("[" + callerMethodName + "]" + e.toString());
        } else if (e instanceof DropboxFileSizeException) { // Returned an error
            throw new SCloudIOException("[" + callerMethodName + "]" + e.toString());
        } else if (e instanceof DropboxLocalStorageFullException) { // Returned an error
            throw new SCloudIOException("[" + callerMethodName + "]" + e.toString());
        } else if (e instanceof DropboxParseException) { // Returned an error
            throw new SCloudIOException("[" + callerMethodName + "]" + e.toString());
        } else if (e instanceof DropboxSSLException) { // Returned an error
            throw new SCloudIOException("[" + callerMethodName + "]" + e.toString());
        } else if (e instanceof DropboxPartialFileException) { // Returned an error
            throw new SCloudIOException("[" + callerMethodName + "]" + e.toString());
        } else {
            throw new SCloudIOException("[" + callerMethodName + "]" + e.toString());
        }
    }

    /**
     * Any orientation value not listed below, including 0, yields 0 degrees.
     */
    private int toRotationDegrees(int orientation) {
        // portrait orientation - 1 , landscape ,; 3, 180 reverse orientation
        // 6 - 90, 8 reverse - 270
        switch (orientation) {
            case 1:
                return 0;
            case 3:
                return 180;
            case 6:
                return 90;
            case 8:
                return 270;
        }
        return 0;
    }

    /**
     * Looks up isProductShip on android.os.Debug by reflection; where that method does not exist
     * the exception is printed, the result stays false and debug logging stays on.
     */
    private boolean isProductBuild() {
        boolean isProductBuild = false;
        try {
            // The method is static, hence the null receiver; the boxed Integer result is unboxed
            // for the comparison with 1.
            Integer returnValue = (Integer) Debug.class.getMethod("isProductShip").invoke(null);
            if (returnValue == 1) { // product build
                isProductBuild = true;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return isProductBuild;
    }

    /**
     * Repeats the reflective check on every call, so each debug message costs a method lookup;
     * messages are written at verbose level only when the build is not a product build.
     */
    final void logDebug(String message) {
        if (!isProductBuild()) {
            Log.v(TAG, message);
        }
    }

    /**
     * lastIndexOf returns -1 when there is no slash, so the whole string comes back, e.g.
     * Music/x.mp3 gives x.mp3 and a.jpg gives a.jpg.
     */
    private String getBaseName(String baseName) {
        int index = baseName.lastIndexOf('/');
        // Return the part after it.
        return baseName.substring(index + 1, baseName.length());
    }

    /**
     * Returns everything before the first slash, e.g. Photos/trip gives Photos; with no slash
     * indexOf is -1 and substring throws StringIndexOutOfBoundsException.
     */
    private String getRootFolder(String rootName) {
        int index = rootName.indexOf("/");
        return rootName.substring(0, index);
    }

    /**
     * Requests a thumbnail of the given size with its photo metadata included.
     */
    public ThumbnailStream fetchThumbnail(String imagePath, ThumbSize size, ThumbFormat format)
            throws DropboxException {
        // Builds the request directly through RESTUtility with include_photo_metadata set to true,
        // and returns the Response's photo metadata together with its body stream.
        AbstractSession session = api.getSession();
        // Request path is "/thumbnails/" followed by session.getRoot() and then the image path,
        // concatenated with no added separator.
        String path = "/thumbnails/" + session.getRoot() + imagePath;
        // Parameters alternate name and value; the size comes from the enum's API string and the
        // locale from the session.
        String[] params = {"size", size.toAPISize(), "format", format.toString(), "locale",
                session.getLocale().toString(), "include_photo_metadata", String.valueOf(true),};
        RESTUtility.Response response = RESTUtility.streamRequest(RequestMethod.GET, session.getContentServer(), path, 1, params,
                session);
        return new ThumbnailStream(response.body, response.photoMetadata);
    }

    public ThumbnailStream fetchThumbnailBySize(String imagePath, String size, ThumbFormat format)
            throws DropboxException {
        // Same request as fetchThumbnail, except the size string is sent exactly as given, which
        // downloadThumbnail uses for 2048x1536_bestfit.
        AbstractSession session = api.getSession();
        String path = "/thumbnails/" + session.getRoot() + imagePath;
        String[] params = {"size", size, "format", format.toString(), "locale",
                session.getLocale().toString(), "include_photo_metadata", String.valueOf(true),};
        RESTUtility.Response response = RESTUtility.streamRequest(RequestMethod.GET, session.getContentServer(), path, 1, params,
                session);
        return new ThumbnailStream(response.body, response.photoMetadata);
    }

    /**
     * Type 1 selects PNG and 0 JPEG; both type and size are checked before any file is opened.
     */
    public DriveItemDetails downloadThumbnail(File file, String imagePath, int size, int type,
                                              ProgressListener callback) throws SCloudAuthException, SCloudIOException,
            SCloudInvalidParameterException {
        ThumbFormat format;
        if (type == 1) {
            format = ThumbFormat.PNG;
        } else if (type == 0) {
            format = ThumbFormat.JPEG;
        } else {
            throw new SCloudInvalidParameterException("wrong thumbnail type");
        }
        // A null size here comes from code 0 and later selects the fixed 2048x1536_bestfit
        // request.
        ThumbSize sz = toThumbSize(size);
        FileOutputStream downloadFileOutputStream = null;
        try {
            // The stream is opened before the retry loop, and again for each retry, and truncates
            // any existing file (append is false).
            downloadFileOutputStream = new FileOutputStream(file, false);
        } catch (Exception e) {
            downloadFileOutputStream = null;
            throw new SCloudIOException(e.toString());
        }

        // A details item is returned only when the response carries photo metadata; a download
        // without metadata leaves the loop with success set and returns null, with the image still
        // written to the file.
        DriveItemDetails thumFile = null;
        boolean success = false;
        int numberOfRetries = 0;
        String title = file.getName();
        while (!success && numberOfRetries < MAX_NUM_RETRY) {
            try {
                // A new progress listener per attempt reports progress under the local file name.
                DownloadProgressListener downloadProgressListener = new DownloadProgressListener(
                        callback, title);
                ThumbnailStream sThumbData = null;
                // The finally block nulls the stream after every attempt, so a retry reopens and
                // truncates the file before writing again.
                if (downloadFileOutputStream == null) {
                    downloadFileOutputStream = new FileOutputStream(file, false);
                }

                if (sz != null) {
                    sThumbData = fetchThumbnail(imagePath, sz, format);
                } else {
                    sThumbData = fetchThumbnailBySize(imagePath, "2048x1536_bestfit", format);
                }
                sThumbData.copyStreamToOutput(downloadFileOutputStream, downloadProgressListener);
                success = true;
                // Closing and nulling the stream here keeps the finally block from closing it a
                // second time.
                downloadFileOutputStream.close();
                downloadFileOutputStream = null;
                /**
                 * get the photoMetadata here
                 */
                if (sThumbData.getPhotoMetadata() != null) {
                    Log.d(TAG, "getPhotoMetadata:: sThumbData.getPhotoMetadata().width - "
                            + sThumbData.getPhotoMetadata().width
                            + " ; sThumbData.getPhotoMetadata().height - "
                            + sThumbData.getPhotoMetadata().height
                            + " ; sThumbData.getPhotoMetadata().orientation - "
                            + sThumbData.getPhotoMetadata().orientation);

                    // PageState carries the photo data: width in limit, height in offset and
                    // orientation as degrees in flags, e.g. orientation 6 stores 90.
                    PageState pageState = new PageState();
                    if (sThumbData.getPhotoMetadata().width != null) {
                        pageState.setLimit(sThumbData.getPhotoMetadata().width);
                    }
                    if (sThumbData.getPhotoMetadata().height != null) {
                        pageState.setOffset(sThumbData.getPhotoMetadata().height);
                    }
                    if (sThumbData.getPhotoMetadata().orientation != null) {
                        pageState.setFlags(toRotationDegrees(sThumbData.getPhotoMetadata().orientation));
                    }
                    thumFile = new DriveItemDetails();
                    thumFile.setPageState(pageState);
                    return thumFile;
                }

            } catch (Exception e) {
                // Status 415 is turned at once into an SCloudIOException with the message no
                // thumbnail, bypassing the retry rule.
                if (e instanceof DropboxServerException
                        && ((DropboxServerException) e).error == 415) {
                    throw new SCloudIOException("no thumbnail");
                }
                // Counts 0 to 3 back off and loop again on transient errors; on the fifth failure,
                // or on any non-transient error, handleDropboxError throws, so the increment below
                // only runs after a back-off.
                if (isRetryable(e) && numberOfRetries < (MAX_NUM_RETRY - 1)) {
                    backOff(numberOfRetries);
                } else {
                    handleDropboxError(e);
                }
                numberOfRetries++;
            } finally {
                // Runs after every attempt, including the early return above, so the file stream
                // is not left open on any path out of the loop.
                if (downloadFileOutputStream != null) {
                    try {
                        downloadFileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    downloadFileOutputStream = null;
                }
            }
        }
        return null;
    }

    @Override
    public DriveItemDetails getFileInfo(String path) throws SCloudAuthException, SCloudIOException,
            SCloudInvalidParameterException {
        // Null or empty paths are rejected before any request is made.
        if (path == null || path.length() < 1) {
            throw new SCloudInvalidParameterException();
        }
        DropboxAPI.Entry settings = null;
        boolean success = false;
        int numberOfRetries = 0;
        while (!success && numberOfRetries < MAX_NUM_RETRY) {
            try {
                // Asks for the metadata of this single path with a file limit of 1, no hash,
                // listing off and no revision.
                settings = api.metadata(path, 1, null, false, null);
                success = true;
            } catch (Exception e) {
                // Same retry rule as every loop here: back off on a transient error for counts 0
                // to 3, otherwise handleDropboxError throws, so the loop only ends by success or
                // exception.
                if (isRetryable(e) && numberOfRetries < (MAX_NUM_RETRY - 1)) {
                    backOff(numberOfRetries);
                } else {
                    handleDropboxError(e);
                }
                numberOfRetries++;
            }
        }
        DriveItemDetails dropboxFile = null;
        if (settings != null) {
            // A null entry from the library gives null; otherwise the entry is converted by
            // toFileEntry and cast to the details type.
            dropboxFile = (DriveItemDetails) toFileEntry(settings);
        }
        return dropboxFile;
    }

    @Override
    public SearchResult getFolderList(int mode, String path) throws SCloudAuthException,
            SCloudIOException {
        // The album list comes from the albums call alone; neither mode nor path is read.
        List<SamsungDropboxAPI.AlbumMetadata> albums = null;
        boolean success = false;
        int numberOfRetries = 0;
        while (!success && numberOfRetries < MAX_NUM_RETRY) {
            try {
                albums = api.albums();
                success = true;
            } catch (Exception e) {
                if (isRetryable(e) && numberOfRetries < (MAX_NUM_RETRY - 1)) {
                    backOff(numberOfRetries);
                } else {
                    handleDropboxError(e);
                }
                numberOfRetries++;
            }
        }
        SearchResult cloudState = null;
        // A null album list produces a null result, whereas an empty list produces an empty
        // SearchResult.
        if (albums != null) {
            cloudState = new SearchResult();
            for (SamsungDropboxAPI.AlbumMetadata album : albums) {
                DriveFolder folder = toCloudAlbum(album);
                if (folder != null) {
                    cloudState.getItems().add(folder);
                }
            }
            return cloudState;
        }
        return null;
    }

    @Override
    public SearchResult getFileList(int mode, String path) throws SCloudNotSupportedException {
        // Always throws SCloudNotSupportedException, whatever the arguments.
        throw new SCloudNotSupportedException();
    }

    @Override
    public AccessToken getFileRevision(String path, String id, long timeout)
            throws SCloudAuthException, SCloudIOException, SCloudInvalidParameterException {
        if (path == null || path.length() < 1) {
            throw new SCloudInvalidParameterException();
        }
        DropboxAPI.DropboxLink settings = null;
        boolean success = false;
        int numberOfRetries = 0;
        while (!success && numberOfRetries < MAX_NUM_RETRY) {
            try {
                // Creates a share link for path; its URL becomes the token value and its expiry,
                // in epoch milliseconds, the expiry time.
                settings = api.share(path);
                success = true;
            } catch (DropboxException e) {
                if (isRetryable(e) && numberOfRetries < (MAX_NUM_RETRY - 1)) {
                    backOff(numberOfRetries);
                } else {
                    handleDropboxError(e);
                }
                numberOfRetries++;
            }
        }
        AccessToken sAccessToken = null;
        if (settings != null) {
            sAccessToken = new AccessToken();
            sAccessToken.setValue(settings.url);
            sAccessToken.setExpiresAt(settings.expires.getTime());
        }
        return sAccessToken;
    }

    @Override
    public boolean deleteFile(String path) throws SCloudAuthException, SCloudIOException,
            SCloudInvalidParameterException {
        if (path == null || path.length() < 1) {
            throw new SCloudInvalidParameterException();
        }
        boolean success = false;
        int numberOfRetries = 0;
        while (!success && numberOfRetries < MAX_NUM_RETRY) {
            try {
                api.delete(path);
                success = true;
            } catch (Exception e) {
                if (isRetryable(e) && numberOfRetries < (MAX_NUM_RETRY - 1)) {
                    backOff(numberOfRetries);
                } else {
                    handleDropboxError(e);
                }
                numberOfRetries++;
            }
        }
        // Every failing path ends in a throw, so this returns true whenever it returns.
        return success;
    }

    public SearchResult getDelta(String cursor) throws SCloudAuthException, SCloudIOException {
        DropboxAPI.DeltaPage settings = null;
        boolean success = false;
        int numberOfRetries = 0;
        while (!success && numberOfRetries < MAX_NUM_RETRY) {
            try {
                // The cursor from an earlier result's getCursor continues paging through changes.
                settings = api.deltaWithMusic(cursor);
                success = true;
            } catch (Exception e) {
                if (isRetryable(e) && numberOfRetries < (MAX_NUM_RETRY - 1)) {
                    backOff(numberOfRetries);
                } else {
                    handleDropboxError(e);
                }
                numberOfRetries++;
            }
        }
        // Unlike getFolderList, a null page still returns an empty, non-null SearchResult.
        SearchResult cloudState = new SearchResult();
        if (settings != null) {
            // hasMore, the new cursor and the reset flag, stored as truncated, are copied so the
            // caller can request the next page.
            cloudState.setHasMore(settings.hasMore);
            cloudState.setCursor(settings.cursor);
            cloudState.setTruncated(settings.reset);
            List<DriveItem> sCloudItems = new ArrayList<DriveItem>();
            DriveItem sCloudItem = null;
            for (DropboxAPI.DeltaEntry entry : (List<DropboxAPI.DeltaEntry>) settings.entries) {
                if (entry != null) {
                    // An entry without metadata becomes a bare item whose id and local path are
                    // lcPath, with the shared flag set; an entry with metadata is cast to the
                    // music entry type and converted by toDeltaEntry.
                    if (entry.metadata == null) {
                        sCloudItem = new DriveItemDetails();
                        sCloudItem.setId(entry.lcPath);
                        sCloudItem.setLocalPath(entry.lcPath);
                        sCloudItem.setShared(true);
                    } else if (entry.metadata != null) {
                        sCloudItem = toDeltaEntry((SamsungDropboxAPI.MusicEntry) entry.metadata);
                    }
                }
                sCloudItems.add(sCloudItem);
            }
            cloudState.setItems(sCloudItems);
            return cloudState;
        }
        return cloudState;
    }

    /**
     * policy and recepient are not passed on; both overloads send the same media request, and this
     * one catches only DropboxException, so other exception types reach the caller unretried.
     */
    @Override
    public Revision getExportLink(String path, String policy, String recepient)
            throws SCloudAuthException, SCloudIOException, SCloudInvalidParameterException {
        if (path == null || path.length() < 1) {
            throw new SCloudInvalidParameterException();
        }
        Revision link = new Revision();
        DropboxAPI.DropboxLink settings = null;
        boolean success = false;
        int numberOfRetries = 0;
        while (!success && numberOfRetries < MAX_NUM_RETRY) {
            try {
                // Requests a media link for path with the flag true; its URL becomes the Revision
                // id and its expiry the modified date.
                settings = api.media(path, true);
                success = true;
            } catch (DropboxException e) {
                if (isRetryable(e) && numberOfRetries < (MAX_NUM_RETRY - 1)) {
                    backOff(numberOfRetries);
                } else {
                    handleDropboxError(e);
                }
                numberOfRetries++;
            }
        }
        // The Revision is created before the loop, so a null link still returns an empty Revision
        // rather than null.
        if (settings != null) {
            link.setId(settings.url);
            link.setModifiedDate(settings.expires);
        }
        return link;
    }

    @Override
    public Revision getExportLink(String path)
            throws SCloudAuthException, SCloudIOException, SCloudInvalidParameterException {
        if (path == null || path.length() < 1) {
            throw new SCloudInvalidParameterException();
        }
        Revision link = new Revision();
        DropboxAPI.DropboxLink settings = null;
        boolean success = false;
        int numberOfRetries = 0;
        while (!success && numberOfRetries < MAX_NUM_RETRY) {
            try {
                settings = api.media(path, true);
                success = true;
            } catch (Exception e) {
                if (isRetryable(e) && numberOfRetries < (MAX_NUM_RETRY - 1)) {
                    backOff(numberOfRetries);
                } else {
                    handleDropboxError(e);
                }
                numberOfRetries++;
            }
        }
        if (settings != null) {
            link.setId(settings.url);
            link.setModifiedDate(settings.expires);
        }
        return link;
    }

    @Override
    public SyncStatistics getUserInfo() throws SCloudAuthException, SCloudIOException {
        DropboxAPI.Account accountInfo = null;
        boolean success = false;
        int numberOfRetries = 0;
        while (!success && numberOfRetries < MAX_NUM_RETRY) {
            try {
                accountInfo = api.accountInfo();
                success = true;
            } catch (DropboxException e) {
                if (isRetryable(e) && numberOfRetries < (MAX_NUM_RETRY - 1)) {
                    backOff(numberOfRetries);
                } else {
                    handleDropboxError(e);
                }
                numberOfRetries++;
            }
        }
        SyncStatistics accountStats = null;
        if (accountInfo != null) {
            // Account fields map onto statistics fields: display name to file name, quota to bytes
            // read, normal quota to bytes written, shared quota to end time and uid to total
            // bytes.
            accountStats = new SyncStatistics();
            accountStats.setFileName(accountInfo.displayName);
            accountStats.setBytesRead(accountInfo.quota);
            accountStats.setBytesWritten(accountInfo.quotaNormal);
            accountStats.setEndTime(accountInfo.quotaShared);
            accountStats.setTotalBytes(accountInfo.uid);
        }
        return accountStats;
    }

    @Override
    public void downloadFile(String path, File localPath) throws SCloudAuthException,
            SCloudIOException, SCloudInvalidParameterException {
        if (localPath == null || path == null || path.length() < 1) {
            throw new SCloudInvalidParameterException();
        }
        // An existing local file is refused, so a download never overwrites data already on disk.
        if (localPath.exists()) {
            throw new SCloudInvalidParameterException();
        }
        FileOutputStream downloadFileOutputStream = null;
        boolean success = false;
        int numberOfRetries = 0;
        while (!success && numberOfRetries < MAX_NUM_RETRY) {
            try {
                // Each attempt opens a fresh stream, truncating whatever a failed earlier attempt
                // wrote.
                downloadFileOutputStream = new FileOutputStream(localPath);
                api.getFile(path, downloadFileOutputStream);
                success = true;
                downloadFileOutputStream.close();
            } catch (Exception e) {
                if (downloadFileOutputStream != null) {
                    try {
                        downloadFileOutputStream.close();
                    } catch (IOException e1) {
                        // A failed close aborts at once with its own exception, without further
                        // retries and without deleting the file.
                        throw new SCloudIOException("file close failed");
                    }
                    downloadFileOutputStream = null;
                }
                if (isRetryable(e) && numberOfRetries < (MAX_NUM_RETRY - 1)) {
                    backOff(numberOfRetries);
                } else {
                    // The partly written file goes, so the path is free for a later download.
                    localPath.delete();
                    handleDropboxError(e);
                }
                numberOfRetries++;
            }
        }
        return;
    }

    @Override
    public SearchResult getChildren(String cloudPath) throws SCloudAuthException, SCloudIOException {
        DropboxAPI.DeltaPage settings = null;
        boolean success = false;
        int numberOfRetries = 0;
        while (!success && numberOfRetries < MAX_NUM_RETRY) {
            try {
                // cloudPath is passed as the argument of the plain delta call, and entries are
                // converted by toFileEntry, so folders can appear here, whereas getDelta turns
                // every entry with metadata into a file item.
                settings = api.delta(cloudPath);
                success = true;
            } catch (Exception e) {
                if (isRetryable(e) && numberOfRetries < (MAX_NUM_RETRY - 1)) {
                    backOff(numberOfRetries);
                } else {
                    handleDropboxError(e);
                }
                numberOfRetries++;
            }
        }
        SearchResult cloudState = new SearchResult();
        if (settings != null) {
            cloudState.setHasMore(settings.hasMore);
            cloudState.setCursor(settings.cursor);
            cloudState.setTruncated(settings.reset);
            DriveItem sCloudItem = null;
            List<DriveItem> sCloudItems = new ArrayList<DriveItem>();
            for (DropboxAPI.DeltaEntry entry : (List<DropboxAPI.DeltaEntry>) settings.entries) {
                if (entry != null) {
                    if (entry.metadata == null) {
                        sCloudItem = new DriveItemDetails();
                        sCloudItem.setId(entry.lcPath);
                        sCloudItem.setLocalPath(entry.lcPath);
                        sCloudItem.setShared(true);
                    } else if (entry.metadata != null) {
                        sCloudItem = toFileEntry((DropboxAPI.Entry) entry.metadata);
                    }
                }
                sCloudItems.add(sCloudItem);
            }
            cloudState.setItems(sCloudItems);
            return cloudState;
        }
        return cloudState;
    }

    @Override
    public boolean isSignedIn() {
        // Delegates to the Android session's authenticationSuccessful; the cast holds because the
        // constructor always builds an AndroidAuthSession.
        return ((AndroidAuthSession) (api.getSession())).authenticationSuccessful();
    }

    @Override
    public String getShareLink(String path) throws SCloudAuthException, SCloudIOException,
            SCloudInvalidParameterException {
        DropboxAPI.DropboxLink response = null;
        if (path == null || path.length() < 1) {
            throw new SCloudInvalidParameterException();
        }
        boolean success = false;
        int numberOfRetries = 0;
        while (!success && numberOfRetries < MAX_NUM_RETRY) {
            try {
                // Same media request as getExportLink but with the flag false; only the URL is
                // returned, and a null link gives null.
                response = api.media(path, false);
                success = true;
            } catch (Exception e) {
                if (isRetryable(e) && numberOfRetries < (MAX_NUM_RETRY - 1)) {
                    backOff(numberOfRetries);
                } else {
                    handleDropboxError(e);
                }
                numberOfRetries++;
            }
        }
        if (response != null) {
            return response.url;
        }
        return null;
    }

    /**
     * Starts the library's authentication flow from the given context, not the stored one;
     * resetSession is what later finishes it and collects the token.
     */
    @Override
    public void initialize(Context context) {
        ((AndroidAuthSession) api.getSession()).startAuthentication(context);
    }

    @Override
    public void signOut() {
        // Clears the locally held token and the API session's, so no call runs with the old account.
        accessToken = null;
        (api.getSession()).setAccessTokenPair((AccessTokenPair) null);
    }

    /**
     * Finishes the flow started by initialize and copies the session's token pair into
     * accessToken, so getAccessToken can return it as key:secret.
     */
    @Override
    public void resetSession() {
        ((AndroidAuthSession) api.getSession()).finishAuthentication();
        accessToken = (api.getSession()).getAccessTokenPair();
    }

    @Override
    public void setAccessToken(String token) {
        // Expects key:secret, the form getAccessToken produces; a string that splits into any
        // other number of parts, such as a:b:c, is ignored without a log line.
        String[] AccessToToken = token.split(":");
        if (AccessToToken.length == 2) {
            String key = AccessToToken[0];
            String secret = AccessToToken[1];
            logDebug("Loading Access TOKEN_KEY");
            // api is set in the constructor, so this branch installs the pair both in the local
            // field and in the session; the next branch applies only if api is null.
            if (api != null && key != null && secret != null) {
                accessToken = new AccessTokenPair(key, secret);
                AbstractSession session = api.getSession();
                session.setAccessTokenPair(accessToken);
            } else if (!pendingTokenLoad && key != null && secret != null) {
                accessToken = new AccessTokenPair(key, secret);
            } else {
                logDebug("Token is null !");
            }
        }
    }

    @Override
    public String getAccessToken() {
        // Joins key and secret with a colon, e.g. key abc and secret xyz give abc:xyz; returns
        // null when no token is held.
        return (accessToken == null) ? null : new StringBuilder(String.valueOf(accessToken.key)).append(":")
                .append(accessToken.secret).toString();
    }
}
