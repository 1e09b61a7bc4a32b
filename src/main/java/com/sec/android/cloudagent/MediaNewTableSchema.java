/*
 * Defines media_new, a snapshot keyed by unique _id that the media_created, media_updated and
 * media_deleted views compare against media_old.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class MediaNewTableSchema {
    public static String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS media_new (_id INTEGER UNIQUE NOT NULL,_data TEXT,_size INTEGER,date_added INTEGER,date_modified INTEGER,mime_type TEXT);";
    }

    public static Uri getContentUri() {
        return Uri.parse("content://cloud/data/media_new");
    }
}
