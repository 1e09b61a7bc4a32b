// Stand-in for the host's media provider (authority "media"), which Robolectric lacks. Its
// MediaStore.Files rows are computed from the files on external storage at each call: _id (kept
// for a path while the provider lives), _data, _size, date_added, date_modified, mime_type,
// media_type, title and _display_name. Deleting rows deletes their files, as the host's does.
// The start and the tests register it as the host's part.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    private static final Map<String, String> TYPES = new HashMap<String, String>();

    static {
        String[][] types = {{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"},
                {"gif", "image/gif"}, {"bmp", "image/bmp"}, {"webp", "image/webp"},
                {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"ogg", "audio/ogg"}, {"wav", "audio/x-wav"},
                {"flac", "audio/flac"}, {"aac", "audio/aac"}, {"mp4", "video/mp4"}, {"3gp", "video/3gpp"},
                {"mkv", "video/x-matroska"}, {"webm", "video/webm"}, {"avi", "video/avi"},
                {"txt", "text/plain"}, {"pdf", "application/pdf"}, {"doc", "application/msword"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"xls", "application/vnd.ms-excel"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"}};
        for (String[] type : types) {
            TYPES.put(type[0], type[1]);
        }
    }

    private final Map<String, Long> ids = new HashMap<String, Long>();
    private final Map<String, Long> added = new HashMap<String, Long>();
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, mime_type TEXT, media_type INTEGER, title TEXT, _display_name TEXT)");
        return true;
    }

    /** Fills the table with the files now on external storage. */
    private synchronized void scan() {
        db.beginTransaction();
        try {
            db.delete("files", null, null);
            scan(Environment.getExternalStorageDirectory());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void scan(File folder) {
        File[] children = folder.listFiles();
        for (int n = 0; children != null && n < children.length; n++) {
            File file = children[n];
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String path = file.getAbsolutePath();
            if (!ids.containsKey(path)) {
                ids.put(path, ids.size() + 1L);
                added.put(path, System.currentTimeMillis() / 1000);
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String mimeType = TYPES.get(dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT));
            ContentValues row = new ContentValues();
            row.put("_id", ids.get(path));
            row.put("_data", path);
            row.put("_size", file.length());
            row.put("date_added", added.get(path));
            row.put("date_modified", file.lastModified() / 1000);
            row.put("mime_type", mimeType);
            row.put("media_type", mimeType == null ? MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                    : mimeType.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : mimeType.startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                    : mimeType.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
            row.put("title", dot < 0 ? name : name.substring(0, dot));
            row.put("_display_name", name);
            db.insert("files", null, row);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored here, so every query rescans external storage and reads the one files
        // table, unlike the host's media provider, which picks its table from the URI and keeps
        // its rows between calls.
        scan();
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor rows = query(uri, new String[] {"_data"}, selection, selectionArgs, null);
        int count = 0;
        while (rows.moveToNext()) {
            if (new File(rows.getString(0)).delete()) {
                count++;
            }
        }
        rows.close();
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert always throws in this stub, while the host's provider adds the row.
        throw new UnsupportedOperationException("the media scanner adds files");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update changes nothing and reports zero rows here, unlike the host's provider.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No URI gets a MIME type in this stub, while the host's provider returns one.
        return null;
    }
}
