/*
 * Defines the video view over cloudfiles rows with media_type 3 (VIDEO in getFileType), including
 * the playback columns resumePos, isPlayed and resolution; its URI comes from VideoUri.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class VideoViewSchema {
    public static String getCreateSql() {
        return "CREATE VIEW IF NOT EXISTS video AS SELECT _id,cloud_server_id,cloud_is_cached,cloud_is_available_offline,cloud_cached_path,cloud_thumb_path,cloud_revision,cloud_is_dir,_data,_display_name,_size,mime_type,date_added,date_modified,title,duration,artist,album,latitude,longitude,datetaken,bucket_id,bucket_display_name,width,height,resumePos,isPlayed,resolution FROM cloudfiles WHERE media_type=3;";
    }

    public static Uri getContentUri() {
        return VideoUri.getVideoContentUri();
    }
}
