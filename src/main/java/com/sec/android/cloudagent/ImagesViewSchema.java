/*
 * Defines the images view over cloudfiles rows with media_type 1, which
 * MediaStoreHelper.getFileType maps to PHOTO; its URI comes from ImagesUri rather than a literal
 * string.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class ImagesViewSchema {

    public static String getCreateSql() {
        return "CREATE VIEW IF NOT EXISTS images AS SELECT _id,cloud_server_id,cloud_is_cached,cloud_cached_path,cloud_thumb_path,cloud_revision,cloud_is_dir,cloud_last_viewed,_data,_size,_display_name,mime_type,title,date_added,date_modified,latitude,longitude,datetaken,orientation,bucket_id,bucket_display_name,width,height FROM cloudfiles WHERE media_type=1;";
    }

    public static Uri getContentUri() {
        return ImagesUri.getImagesContentUri();
    }
}
