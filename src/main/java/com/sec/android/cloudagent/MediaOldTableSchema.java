/*
 * Defines media_old, the earlier snapshot, with the same columns as media_new; the diff views need
 * both tables present.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class MediaOldTableSchema {
    public static String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS media_old (_id INTEGER UNIQUE NOT NULL,_data TEXT,_size INTEGER,date_added INTEGER,date_modified INTEGER,mime_type TEXT);";
    }

    public static Uri getContentUri() {
        return Uri.parse("content://cloud/data/media_old");
    }
}
