/*
 * Creates and upgrades the SQLite database file cloud.db at schema version 20 through the
 * SQLiteOpenHelper callbacks. onCreate and both upgrade paths end in createTables. createTables
 * builds the cloudfiles table with its two indexes, the media-type views, the uploads, documents
 * and media tables and their views. It then runs the _id seeding step when cloudfiles is empty. An
 * upgrade from version 18 tries to keep cloudfiles rows through a renamed backup table; any other
 * old version drops everything and starts over, and a downgrade changes nothing.
 */
package com.sec.android.cloudagent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

// This class takes care of creating and maintaining database
class CloudDatabaseHelper extends SQLiteOpenHelper {
    CloudDatabaseHelper(Context context) {
        // SQLiteOpenHelper compares the version number 20 with the stored version to choose
        // between onCreate, onUpgrade and onDowngrade, so raising it sends existing installs
        // through onUpgrade; the null cursor factory means default cursors.
        super(context, "cloud.db", null, 20);
    }

    /**
     * Counts rows by fetching all of cloudfiles, and closes the cursor before returning; only
     * createTables uses it, to decide whether the seed row is needed.
     */
    private boolean isTableEmpty(SQLiteDatabase db) {
        Cursor ret = db.query("cloudfiles", null, null, null, null, null, null);
        boolean isEmpty = (ret.getCount() == 0);
        ret.close();
        return isEmpty;

    }

    /**
     * Inserts a placeholder row with _id 10000000 and at once deletes it again, so cloudfiles ends
     * up as empty as it began; the comment in createTables ties this step to the starting _id
     * value.
     */
    private void insertBaseIndex(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("_id", 10000000);
        values.put("cloud_server_id", "FIRST");
        values.put("_data", "FIRST");

        long nID = db.insert("cloudfiles", null, values);
        Logger2.info("setBaseIndex : TABLENAME_FILES " + nID);

        // insert returns -1 on failure, so the delete runs only when the placeholder actually went
        // in, and it removes that row by the returned row id.
        if (nID > 0) {
            db.delete("cloudfiles", "_id=" + nID, null);
        }
    }

    /**
     * Drops the cloudfiles table and its two indexes, the uploads, documents, media_old and
     * media_new tables and the images, video, music and docs views. IF EXISTS keeps a missing
     * object from failing the upgrade.
     */
    private void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS cloudfiles;");
        db.execSQL("DROP INDEX IF EXISTS sort_index");
        db.execSQL("DROP INDEX IF EXISTS mime_index");

        db.execSQL("DROP TABLE IF EXISTS uploads;");

        db.execSQL("DROP VIEW IF EXISTS images;");
        db.execSQL("DROP VIEW IF EXISTS video;");
        db.execSQL("DROP VIEW IF EXISTS music;");
        db.execSQL("DROP VIEW IF EXISTS docs;");

        db.execSQL("DROP TABLE IF EXISTS documents;");

        db.execSQL("DROP TABLE IF EXISTS media_old;");
        db.execSQL("DROP TABLE IF EXISTS media_new;");
    }

    /**
     * cloudfiles is created before the indexes on it, and the seed step runs last, once the table
     * exists. The two indexes use IF NOT EXISTS, so running this after the version 18 path, which
     * has already dropped them, simply rebuilds them.
     */
    public void createTables(SQLiteDatabase db) {
        db.execSQL(CloudFilesSchema.getCreateSql());
        db.execSQL("CREATE INDEX IF NOT EXISTS sort_index on cloudfiles(bucket_id,date_modified ASC);");
        db.execSQL("CREATE INDEX IF NOT EXISTS mime_index on cloudfiles(mime_type);");

        db.execSQL(ImagesViewSchema.getCreateSql());
        db.execSQL(VideoViewSchema.getCreateSql());
        db.execSQL(MusicViewSchema.getCreateSql());
        db.execSQL(DocsViewSchema.getCreateSql());

        db.execSQL(UploadsTableSchema.getCreateSql());

        db.execSQL(DocumentsTableSchema.getCreateSql());

        db.execSQL(MediaOldTableSchema.getCreateSql());
        db.execSQL(MediaNewTableSchema.getCreateSql());
        db.execSQL(MediaCreatedViewSchema.getCreateSql());
        db.execSQL(MediaUpdatedViewSchema.getCreateSql());
        db.execSQL(MediaDeletedViewSchema.getCreateSql());

        // set default index value of _id
        if (isTableEmpty(db)) {
            insertBaseIndex(db);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when cloud.db does not exist yet, and builds the whole schema at the current
        // version.
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade; the
        // newer schema is left in place and only a warning is logged.
        Logger2.warn("Downgrading database from version " + oldVersion + " to " + newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 18 takes the path that keeps data; every other older version, for example
        // 19 going to 20, falls to the else branch and loses all rows.
        if (oldVersion == 18) {
            Logger2.warn("Upgrading database from version " + oldVersion + " to " + newVersion);

            // The rename sets the existing rows aside, so the newly created cloudfiles table can
            // receive them through CloudFilesSchema's insert statement.
            db.execSQL("ALTER TABLE cloudfiles RENAME TO cloudfiles_backup;");
            db.execSQL(CloudFilesSchema.getCreateSql());

            // A failed copy is only printed, not rethrown. The upgrade still completes and the
            // backup is dropped below, which leaves cloudfiles without the old rows.
            try {
                db.execSQL(CloudFilesSchema.getInsertSql());
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            }

            // The backup, the old indexes, the uploads table and the legacy music and search
            // tables and views are removed here; createTables then rebuilds the indexes, views and
            // other tables.
            db.execSQL("DROP TABLE IF EXISTS cloudfiles_backup;");
            db.execSQL("DROP INDEX IF EXISTS sort_index");
            db.execSQL("DROP INDEX IF EXISTS mime_index");

            db.execSQL("DROP TABLE IF EXISTS uploads;");

            db.execSQL("DROP TABLE IF EXISTS albums;");
            db.execSQL("DROP TABLE IF EXISTS artists;");
            db.execSQL("DROP TABLE IF EXISTS playlists;");
            db.execSQL("DROP TABLE IF EXISTS album_art;");
            db.execSQL("DROP TABLE IF EXISTS audio_genres;");

            db.execSQL("DROP VIEW IF EXISTS album_info;");
            db.execSQL("DROP VIEW IF EXISTS artist_info;");
            db.execSQL("DROP VIEW IF EXISTS audio;");
            db.execSQL("DROP VIEW IF EXISTS audio_meta;");
            db.execSQL("DROP VIEW IF EXISTS music_album_info;");
            db.execSQL("DROP VIEW IF EXISTS music_artist_info;");
            db.execSQL("DROP VIEW IF EXISTS music_audio_order_album_key;");
            db.execSQL("DROP VIEW IF EXISTS music_composers_view;");
            db.execSQL("DROP VIEW IF EXISTS music_folders_view;");
            db.execSQL("DROP VIEW IF EXISTS music_genres_view;");
            db.execSQL("DROP VIEW IF EXISTS music_years_view;");
            db.execSQL("DROP VIEW IF EXISTS search;");
            db.execSQL("DROP VIEW IF EXISTS searchhelpertitle;");
            db.execSQL("DROP VIEW IF EXISTS images;");
            db.execSQL("DROP VIEW IF EXISTS video;");
            db.execSQL("DROP VIEW IF EXISTS music;");

            createTables(db);
        } else {
            Logger2.warn("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // Dropping first means createTables starts from an empty database, so the seed step
            // runs again because cloudfiles is empty.
            dropAllTables(db);
            createTables(db);
        }
    }
}
