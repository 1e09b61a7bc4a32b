/*
 * Wraps one cloud drive item and turns it into a MediaStore-style ContentValues row and a coarse
 * file-type category. The constructor records whether the item is a folder, keeps a non-empty
 * child list, builds a lower-cased ServerId and copies the item's local path. toContentValues then
 * merges the item's details with the cached flag and with bucket columns derived from the raw id.
 * Nodes that are not folders are cast to DriveItemDetails, so file nodes must be that subtype. The
 * cached flag is not read from the node; set it through setCached before the row is built.
 */
package com.sec.android.cloudagent.adt;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.samsung.scloud.model.DriveItem;
import com.samsung.scloud.model.DriveItemDetails;
import com.samsung.scloud.model.PageState;
import com.samsung.scloud.model.SyncEntry;
import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.CloudFileTypes;
import com.sec.android.cloudagent.CloudUtils;

import java.util.List;

public class CloudObject
{
    /**
     * Categories returned by getFileType; DIR comes only from folder nodes, and OTHERS is also the
     * result for items marked deleted or placeholders.
     */
    public enum CLOUD_FILE_TYPE {
        OTHERS,
        PHOTO,
        MUSIC,
        VIDEO,
        DOC,
        DIR;

    }

    private final DriveItem cloudNode;
    private final ServerId serverId;
    private boolean dir = false;
    private boolean cached = false;
    private boolean availableOffline = false;
    /**
     * Stays null, not an empty list, when the node has no children.
     */
    private List children = null;
    private String serverPath = null;

    public CloudObject (DriveItem cloudNode)
    {
        this.cloudNode = CloudUtils.requireNonNull(cloudNode, "cloudNode should not be null");

        // Only the node kind equal to KIND_FOLDER marks a directory; a null or any other type is
        // treated as a file.
        if ((cloudNode.getKind() != null) && (cloudNode.getKind().equals(DriveItem.KIND_FOLDER)))
        {
            this.dir = true;
        }
        // An empty child list is treated like a missing one, so getChildren returns null in both
        // cases.
        if ((cloudNode.getChildren() != null) && (!cloudNode.getChildren().isEmpty()))
        {
            this.children = cloudNode.getChildren();
        }

        // ServerId lower-cases the id, but the DATA and bucket columns below use the raw id from
        // the node.
        this.serverId = new ServerId(cloudNode.getId());
        this.serverPath = cloudNode.getLocalPath();
    }

    /**
     * Substitutes the literal "<unknown>" for missing text metadata so those columns are never
     * stored as null.
     */
    private String nullToUnknown(String s)
    {
        return (s == null) ? "<unknown>" : s;
    }

    /**
     * Hashes the parent directory of the path; for example "/a/b.jpg" hashes "/a". "/b.jpg" has an
     * empty parent, so the provider display name is hashed instead, and a path with no slash is
     * hashed whole.
     */
    private int bucketIdOf(String path)
    {
        int loc = path.lastIndexOf("/");
        if (loc != -1)
        {
            path = path.substring(0, loc);
            if (path.equals(""))
                path = CloudConstants.PROVIDER_DISPLAY_NAME;
        }
        return path.hashCode();
    }

    /**
     * Returns the last segment of the parent directory; for example "/a/c/b.jpg" gives "/a/c",
     * then "c". "/b.jpg" gives an empty segment, replaced by the provider display name, and a path
     * with no slash is returned unchanged.
     */
    private String bucketNameOf(String path)
    {
        int loc = path.lastIndexOf("/");
        if (loc != -1)
        {
            path = path.substring(0, loc);
            loc = path.lastIndexOf("/");
            path = path.substring(loc + 1);
            if (path.equals(""))
                path = CloudConstants.PROVIDER_DISPLAY_NAME;
        }
        return path;
    }

    public String getServerPath()
    {
        return this.serverPath;
    }

    public void setServerPath(String serverPath)
    {
        this.serverPath = serverPath;
    }

    public void setCached(boolean cached)
    {
        this.cached = cached;
    }

    public boolean isDir()
    {
        return dir;
    }

    public List getChildren()
    {
        return children;
    }

    public ServerId getServerId()
    {
        return serverId;
    }

    /**
     * The last-viewed column is filled from the node's modified time.
     */
    public long getLastViewed()
    {
        return cloudNode.getModifiedTime();
    }

    public boolean isThumbAvailable()
    {
        return cloudNode.isAvailable();
    }

    public ContentValues toContentValues()
    {

        ContentValues values = new ContentValues();

        if (!isDir())
        {
            // Only file nodes are cast, so folder nodes need not carry details.
            DriveItemDetails nodeDetails = (DriveItemDetails)cloudNode;
            String mimeType = nodeDetails.getMimeType();

            // The media type is derived from the MIME type together with the server path, so
            // changing the path changes the type.
            int mediaType = CloudFileTypes.getFileTypeFromPath(mimeType, getServerPath());

            values.put(MediaStore.Files.FileColumns.SIZE, nodeDetails.getSize());
            values.put(MediaStore.Files.FileColumns.DATE_ADDED, nodeDetails.getDateAdded());
            values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, nodeDetails.getModifiedTime());
            values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);

            values.put("cloud_etag", nodeDetails.getEtag());
            // The revision column is filled with the node's download URL.
            values.put("cloud_revision", nodeDetails.getDownloadUrl());

            // Extra columns come only from the entry or page state matching the media type, and
            // are skipped when that object is null.
            if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)
            {
                SyncEntry audioInfo = nodeDetails.getEntry();
                if (audioInfo != null)
                {
                    // Audio columns are read from SyncEntry fields as they stand: title from path,
                    // artist from id, album from name, track from size, genre from checksum,
                    // duration from last-modified.
                    values.put(MediaStore.Files.FileColumns.TITLE, nullToUnknown(audioInfo.getPath()));
                    values.put("artist", nullToUnknown(audioInfo.getId()));
                    values.put("album", nullToUnknown(audioInfo.getName()));
                    values.put("track", audioInfo.getSize());
                    values.put("genre_name", nullToUnknown(audioInfo.getChecksum()));
                    values.put("duration", audioInfo.getLastModified());
                }
            }
            else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            {
                PageState imageInfo = nodeDetails.getPageState();
                if(imageInfo != null)
                {
                    // Image columns come from PageState fields: width from limit, height from
                    // offset, orientation from flags, date taken from total bytes, and the
                    // coordinates from the two cursors.
                    values.put("width", imageInfo.getLimit());
                    values.put("height", imageInfo.getOffset());
                    values.put("orientation", imageInfo.getFlags());
                    values.put("datetaken", imageInfo.getTotalBytes());
                    values.put("longitude", nullToUnknown(imageInfo.getNextCursor()));
                    values.put("latitude", nullToUnknown(imageInfo.getCursor()));
                }
            }
        }
        
        // These columns are written for folders and files alike.
        values.put(MediaStore.Files.FileColumns.DATA, cloudNode.getId());
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, cloudNode.getDisplayName());
        values.put("bucket_id", bucketIdOf(cloudNode.getId()));
        values.put("bucket_display_name", bucketNameOf(cloudNode.getId()));

        values.put("cloud_last_viewed", this.getLastViewed());
        values.put("cloud_server_id", serverId.getId());
        // Boolean flags go in as Boolean values, and CloudValues later reads the same keys back as
        // integers.
        values.put("cloud_is_dir", dir);
        values.put("cloud_is_cached", cached);
        values.put("cloud_is_available_offline", availableOffline);
        values.put("cloud_server_path", getServerPath());

        values.put("cloud_is_available_thumb", this.isThumbAvailable());

        return values;
    }
    
    /**
     * Gives the same image columns as toContentValues, but with no folder or media-type check, so
     * the node must be a DriveItemDetails; the result is empty when there is no page state.
     */
    public ContentValues getImageContentValues(){
        ContentValues values = new ContentValues();
        DriveItemDetails nodeDetails = (DriveItemDetails)cloudNode;
        PageState imageInfo = nodeDetails.getPageState();
        if(imageInfo != null)
        {
            values.put("width", imageInfo.getLimit());
            values.put("height", imageInfo.getOffset());
            values.put("orientation", imageInfo.getFlags());
            values.put("datetaken", imageInfo.getTotalBytes());
            values.put("longitude", nullToUnknown(imageInfo.getNextCursor()));
            values.put("latitude", nullToUnknown(imageInfo.getCursor()));
        }
        return values;
    }

    public CLOUD_FILE_TYPE getFileType()
    {
        CLOUD_FILE_TYPE type = CLOUD_FILE_TYPE.OTHERS;
        // Deleted and placeholder items get OTHERS before the folder check, so a deleted folder is
        // not reported as DIR.
        if (!isMarkedDeleted() && !isPlaceholder())
        {

            if (isDir())
                return CLOUD_FILE_TYPE.DIR;

            DriveItemDetails driveItem = (DriveItemDetails)cloudNode;
            type = CloudFileTypes.getCloudFileType(driveItem.getMimeType(), getServerPath());
        }
        return type;
    }

    public String getDisplayName()
    {
        return cloudNode.getDisplayName();
    }

    /**
     * Deletion is read from the node's shared flag.
     */
    public boolean isMarkedDeleted()
    {
        return cloudNode.isShared();
    }

    public boolean isPlaceholder()
    {
        return cloudNode.isPlaceholder();
    }

}
