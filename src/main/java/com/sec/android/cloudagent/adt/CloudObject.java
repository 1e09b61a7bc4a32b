package com.sec.android.cloudagent.adt;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.samsung.scloud.model.a;
import com.samsung.scloud.model.c;
import com.samsung.scloud.model.d;
import com.samsung.scloud.model.f;
import com.sec.android.cloudagent.CloudConstants;
import com.sec.android.cloudagent.CloudFileTypes;
import com.sec.android.cloudagent.Preconditions;

import java.util.List;

/**
 * Wraps one cloud node from the storage service and turns it into MediaStore-style column values
 * for the local cache.
 */
public class CloudObject
{
    public enum CLOUD_FILE_TYPE {
        OTHERS,
        PHOTO,
        MUSIC,
        VIDEO,
        DOC,
        DIR;

    }

    private final f cloudNode;
    private final ServerId serverId;
    private boolean dir = false;
    private boolean cached = false;
    private boolean availableOffline = false;
    private List children = null;
    private String serverPath = null;

    public CloudObject (f cloudNode)
    {
        // A null node is rejected here because every getter below reads from it unconditionally.
        this.cloudNode = (f) Preconditions.requireNonNull(cloudNode, "cloudNode should not be null");

        // Only the node type value equal to f.l marks a directory; a null or any other type is
        // treated as a file.
        if ((cloudNode.a() != null) && (cloudNode.a().equals(f.l)))
        {
            this.dir = true;
        }
        // An empty child list is stored as null, so callers see null both for no children and for
        // an empty list.
        if ((cloudNode.h() != null) && (!cloudNode.h().isEmpty()))
        {
            this.children = cloudNode.h();
        }

        // The server id is lower-cased by ServerId, so ids differing only in case compare equal.
        this.serverId = new ServerId(cloudNode.j());
        this.serverPath = cloudNode.p();
    }

    private String nullToUnknown(String s)
    {
        return (s == null) ? "<unknown>" : s;
    }

    /**
     * The bucket id is the hash of the parent path; a file at the root ("/x.jpg") hashes the
     * provider display name instead of "". A path with no slash hashes the whole path.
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
     * Returns the last segment of the parent path, e.g. "/a/b/x.jpg" gives "b"; a root file gives
     * the provider display name.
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

    public long getLastViewed()
    {
        return cloudNode.m();
    }

    public boolean isThumbAvailable()
    {
        return cloudNode.e();
    }

    /**
     * File-only columns are filled first; the common columns after the branch are written for
     * directories and files alike.
     */
    public ContentValues toContentValues()
    {

        ContentValues values = new ContentValues();

        if (!isDir())
        {
            // The cast is valid only for non-directory nodes, which is why it sits inside the
            // isDir check.
            d nodeDetails = (d)cloudNode;
            String mimeType = nodeDetails.c();

            int mediaType = CloudFileTypes.getFileTypeFromPath(mimeType, getServerPath());

            values.put(MediaStore.Files.FileColumns.SIZE, nodeDetails.o());
            values.put(MediaStore.Files.FileColumns.DATE_ADDED, nodeDetails.l());
            values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, nodeDetails.m());
            values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);

            values.put("cloud_etag", nodeDetails.f());
            values.put("cloud_revision", nodeDetails.d());

            // Audio and image columns are added only when the matching metadata object is present;
            // otherwise those columns are simply absent.
            if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)
            {
                a audioInfo = nodeDetails.b();
                if (audioInfo != null)
                {
                    values.put(MediaStore.Files.FileColumns.TITLE, nullToUnknown(audioInfo.c()));
                    values.put("artist", nullToUnknown(audioInfo.a()));
                    values.put("album", nullToUnknown(audioInfo.b()));
                    values.put("track", audioInfo.d());
                    values.put("genre_name", nullToUnknown(audioInfo.f()));
                    values.put("duration", audioInfo.e());
                }
            }
            else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            {
                c imageInfo = nodeDetails.v_();
                if(imageInfo != null)
                {
                    values.put("width", imageInfo.b());
                    values.put("height", imageInfo.c());
                    values.put("orientation", imageInfo.d());
                    values.put("datetaken", imageInfo.a());
                    // Missing coordinates are stored as the string "<unknown>", not as null.
                    values.put("longitude", nullToUnknown(imageInfo.f()));
                    values.put("latitude", nullToUnknown(imageInfo.e()));
                }
            }
        }
        
        values.put(MediaStore.Files.FileColumns.DATA, cloudNode.j());
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, cloudNode.k());
        values.put("bucket_id", bucketIdOf(cloudNode.j()));
        values.put("bucket_display_name", bucketNameOf(cloudNode.j()));

        values.put("cloud_last_viewed", this.getLastViewed());
        values.put("cloud_server_id", serverId.getId());
        values.put("cloud_is_dir", dir);
        values.put("cloud_is_cached", cached);
        values.put("cloud_is_available_offline", availableOffline);
        values.put("cloud_server_path", getServerPath());

        values.put("cloud_is_available_thumb", this.isThumbAvailable());

        return values;
    }
    
    public ContentValues getImageContentValues(){
        ContentValues values = new ContentValues();
        // Unlike toContentValues, this casts without checking isDir, so it must only be called for
        // file nodes.
        d nodeDetails = (d)cloudNode;
        c imageInfo = nodeDetails.v_();
        if(imageInfo != null)
        {
            values.put("width", imageInfo.b());
            values.put("height", imageInfo.c());
            values.put("orientation", imageInfo.d());
            values.put("datetaken", imageInfo.a());
            values.put("longitude", nullToUnknown(imageInfo.f()));
            values.put("latitude", nullToUnknown(imageInfo.e()));
        }
        return values;
    }

    /**
     * Deleted and placeholder nodes always report OTHERS, even when they are directories.
     */
    public CLOUD_FILE_TYPE getFileType()
    {
        CLOUD_FILE_TYPE type = CLOUD_FILE_TYPE.OTHERS;
        if (!isMarkedDeleted() && !isPlaceholder())
        {

            if (isDir())
                return CLOUD_FILE_TYPE.DIR;

            d driveItem = (d)cloudNode;
            type = CloudFileTypes.getCloudFileType(driveItem.c(), getServerPath());
        }
        return type;
    }

    public String getDisplayName()
    {
        return cloudNode.k();
    }

    public boolean isMarkedDeleted()
    {
        return cloudNode.n();
    }

    public boolean isPlaceholder()
    {
        return cloudNode.g();
    }

}
