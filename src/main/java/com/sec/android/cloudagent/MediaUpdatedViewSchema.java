/*
 * Defines media_updated as the media_new rows whose _id and _data match a media_old row but whose
 * date_modified differs; a NULL date_modified on either side never matches.
 */
package com.sec.android.cloudagent;

import android.net.Uri;

public final class MediaUpdatedViewSchema {
    public static String getCreateSql() {
        return "CREATE VIEW IF NOT EXISTS media_updated AS SELECT * FROM media_new WHERE EXISTS ( SELECT * FROM media_old WHERE media_old._id=media_new._id AND media_old._data=media_new._data AND media_old.date_modified!=media_new.date_modified);";
    }

    public static Uri getContentUri() {
        return Uri.parse("content://cloud/data/media_updated");
    }
}
