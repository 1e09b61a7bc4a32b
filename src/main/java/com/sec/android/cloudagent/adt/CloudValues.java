/*
 * Read-only view over one stored ContentValues row that exposes its cloud_* columns as typed
 * values; a flag counts as true only when its stored integer is 1.
 */
package com.sec.android.cloudagent.adt;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.sec.android.cloudagent.CloudDataStore;

public class CloudValues
{
    private ContentValues values = null;

    public CloudValues(ContentValues values)
    {
        this.values = values;
    }

    public boolean isCached()
    {
        // getAsInteger yields null for an absent column, so calling intValue on it throws; each
        // flag accessor expects its column to be present.
        return (values.getAsInteger("cloud_is_cached").intValue() == 1) ;
    }

    public boolean isDir()
    {
        return  (values.getAsInteger("cloud_is_dir").intValue() == 1);
    }

    public String getServerPath()
    {
        return values.getAsString("cloud_server_path");
    }

    public String getCachedPath()
    {
        return values.getAsString("cloud_cached_path");
    }

    public String getThumbPath()
    {
        return values.getAsString("cloud_thumb_path");
    }

    public String getCoverArtPath()
    {
        return values.getAsString("cloud_coverart_path");
    }

    public boolean isThumbAvailable()
    {
        return  (values.getAsInteger("cloud_is_available_thumb").intValue() == 1);

    }

    /**
     * The stored media-type code is mapped back to a category by the data store singleton;
     * auto-unboxing throws if the column is absent.
     */
    public CloudObject.CLOUD_FILE_TYPE getFileType()
    {
        int mftype = values.getAsInteger(MediaStore.Files.FileColumns.MEDIA_TYPE);
        return CloudDataStore.getInstance().fileTypeFromCode(mftype);

    }

}
