/*
 * Defines media_deleted as the media_old rows with no media_new match on both _id and _data; with
 * media_created, it diffs two snapshots.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class MediaDeletedViewSchema {
    public static String getCreateSql() {
        return "CREATE VIEW IF NOT EXISTS media_deleted AS SELECT * FROM media_old WHERE NOT EXISTS ( SELECT * FROM media_new WHERE media_old._id=media_new._id AND media_old._data=media_new._data);";
    }

    public static Uri getContentUri() {
        return Uri.parse("content://cloud/data/media_deleted");
    }
}
