/*
 * Defines the music view over cloudfiles rows with media_type 2 (MUSIC in getFileType), exposing
 * tag columns such as artist, album and track; its URI comes from MusicUri.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class MusicViewSchema {
    public static String getCreateSql() {
        return "CREATE VIEW IF NOT EXISTS music AS SELECT _id,_data,cloud_server_id,cloud_is_cached,cloud_is_available_offline,cloud_cached_path,cloud_revision,cloud_coverart_path,_display_name,title,artist,album,track,year,genre_name,_size,duration,mime_type,date_added,date_modified FROM cloudfiles WHERE media_type=2;";
    }

    public static Uri getContentUri() {
        return MusicUri.getMusicContentUri();
    }
}
