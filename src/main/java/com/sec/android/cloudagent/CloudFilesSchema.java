/*
 * Supplies the SQL and content URIs for cloudfiles, the table that the docs, images, music and
 * video views read, split by media_type. getCreateSql builds the table and getInsertSql refills it
 * from cloudfiles_backup. So the backup table must exist, and cloudfiles must be created, before
 * the insert runs.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class CloudFilesSchema {

    public static String getCreateSql() {
        // cloud_server_id is UNIQUE NOT NULL and _data is NOT NULL, so an insert that repeats a
        // server id or lacks _data fails; IF NOT EXISTS leaves an existing table and its columns
        // untouched.
        return "CREATE TABLE IF NOT EXISTS cloudfiles (_id INTEGER PRIMARY KEY AUTOINCREMENT,cloud_server_id TEXT UNIQUE NOT NULL,cloud_is_cached INTEGER,cloud_is_available_offline INTEGER,cloud_is_dir INTEGER,cloud_server_path TEXT,cloud_cached_path TEXT,cloud_thumb_path TEXT,cloud_coverart_path TEXT,cloud_is_available_thumb INTEGER,cloud_last_viewed INTEGER,cloud_revision TEXT,cloud_etag TEXT,cloud_cache_date_modified INTEGER,_data TEXT NOT NULL,_size INTEGER,date_added INTEGER,date_modified INTEGER,mime_type TEXT,media_type INTEGER,title TEXT,_display_name TEXT,orientation INTEGER,latitude DOUBLE,longitude DOUBLE,datetaken INTEGER,width INTEGER,height INTEGER,bucket_id TEXT,bucket_display_name TEXT,album TEXT,artist TEXT,composer TEXT,track INTEGER,year INTEGER,duration INTEGER,genre_name TEXT,resumePos INTEGER,isPlayed INTEGER,resolution TEXT);";
    }

    public static Uri getContentUri() {
        return CloudUris.getCloudFilesUri();
    }

    protected static Uri getNoServerOpUri() {
        return Uri.parse("content://cloud/data/cloudfiles_no_server_op");
    }

    public static String getInsertSql() {
        // Columns pair by position, not name, so the eleventh select column lands in
        // cloud_coverart_path. cloud_cache_date_modified is absent from the list, so copied rows
        // get NULL there, and copied _id values are kept.
        String oldFileTable = "cloudfiles_backup";
        // The backup table stores cover art under its former column name cloud_albumart_path
        return "INSERT INTO cloudfiles (_id,cloud_server_id,cloud_is_cached,cloud_is_available_offline,cloud_is_dir,cloud_server_path,cloud_cached_path,cloud_thumb_path,cloud_revision,cloud_etag,cloud_coverart_path,cloud_is_available_thumb,cloud_last_viewed,_data,_size,date_added,date_modified,mime_type,media_type,title,_display_name,orientation,latitude,longitude,datetaken,width,height,bucket_id,bucket_display_name,album,artist,composer,track,year,duration,genre_name,resumePos,isPlayed,resolution)"
                + "select _id,cloud_server_id,cloud_is_cached,cloud_is_available_offline,cloud_is_dir,cloud_server_path,cloud_cached_path,cloud_thumb_path,cloud_revision,cloud_etag,cloud_albumart_path ,cloud_is_available_thumb,cloud_last_viewed,_data,_size,date_added,date_modified,mime_type,media_type,title,_display_name,orientation,latitude,longitude,datetaken,width,height,bucket_id,bucket_display_name,album,artist,composer,track,year,duration,genre_name,resumePos,isPlayed,resolution FROM "
                + oldFileTable + ";";
    }
}
