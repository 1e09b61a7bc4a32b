/*
 * Defines media_created as the media_new rows with no media_old row sharing both _id and _data, so
 * a path change at the same _id counts as created.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class MediaCreatedViewSchema {
    public static String getCreateSql() {
        return "CREATE VIEW IF NOT EXISTS media_created AS SELECT * FROM media_new WHERE NOT EXISTS ( SELECT * FROM media_old WHERE media_old._id=media_new._id AND media_old._data=media_new._data);";
    }

    public static Uri getContentUri() {
        return Uri.parse("content://cloud/data/media_created");
    }
}
