/*
 * Provides one shared object that reads and writes the cloud agent's content-provider tables
 * through a ContentResolver. init must run with a Context before any other method, because every
 * query, insert, update and delete goes through the resolver it stores. Cloud-file rows are found
 * by cloud_server_id, mostly through updateByServerId or a matching query. Sync records in the
 * documents table are keyed by local_path, and upload rows are keyed by cloud_localpath.
 * Single-row lookups return null, false or 0 when no row matches, except those that throw
 * CloudRecordNotFoundException. Media types are stored as integer codes that typeToCode and
 * fileTypeFromCode convert to and from CLOUD_FILE_TYPE.
 */
package com.sec.android.cloudagent;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.sec.android.cloudagent.adt.CloudObject;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.CloudValues;
import com.sec.android.cloudagent.adt.SyncRecord;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.request.CloudCacheRequest;
import com.sec.android.cloudagent.exception.CloudRecordNotFoundException;
import com.sec.android.cloudagent.sync.DocumentSyncHandler.OPERATION_TYPE;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudDataStore {
    /**
     * The single instance, created on the first getInstance call and reused after that.
     */
    private static CloudDataStore dataStore = null;
    /**
     * Stays null until init is called. Calling any data method before init throws a
     * NullPointerException here.
     */
    private ContentResolver contentResolver = null;

    private CloudDataStore() {
    }

    /**
     * Shared helper for updates on the cloud files tables. It matches rows on cloud_server_id and
     * returns the provider's count of updated rows. Callers pass only the columns they want
     * changed, so all other columns keep their values.
     */
    private int updateByServerId(Uri uri, ServerId serverId, ContentValues contentValues) {
        String[] whereArgs = serverId != null ? new String[]{serverId.getId()} : null;
        return this.contentResolver.update(uri, contentValues, "cloud_server_id= ?", whereArgs);
    }

    /**
     * Creates the instance lazily without a Context. The caller must still call init once before
     * using the instance.
     */
    public static CloudDataStore getInstance() {
        if (dataStore == null) {
            dataStore = new CloudDataStore();
        }
        return dataStore;
    }

    /**
     * Backs getUploadQueue, getPendingList and getDeleteQueue. It reads the _data column of every
     * row the uri returns and skips null paths. It throws when the cursor is null or has no rows.
     * If rows exist but every path is null, it returns an empty list rather than throwing.
     */
    private List queryLocalPaths(Uri uri) throws CloudRecordNotFoundException {
        List result = null;
        Cursor cursor = this.contentResolver.query(uri, new String[]{"_data"}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = new ArrayList();
                cursor.moveToFirst();
                do {
                    String path = cursor.getString(0);
                    if (path != null) {
                        result.add(path);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (result == null) {
            throw new CloudRecordNotFoundException();
        }
        return result;
    }

    /**
     * The provider's insert result is discarded, so the return value is always 0 whether or not a
     * row was written.
     */
    public int insertRecord(ContentValues contentValues) {
        this.contentResolver.insert(CloudUris.getCloudFilesUri(), contentValues);
        return 0;
    }

    /**
     * Writes a directory row whose _data and cloud_server_path are both "/" and whose cloud_is_dir
     * is 1. getServerIdByPath("/") selects on those same columns, so it can find this row.
     */
    public int insertDirectory(ServerId serverId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_server_id", serverId.getId());
        contentValues.put("_data", "/");
        contentValues.put("cloud_server_path", "/");
        contentValues.put("cloud_is_dir", 1);
        this.contentResolver.insert(CloudUris.getCloudFilesUri(), contentValues);
        return 0;
    }

    public int updateLastViewed(ServerId serverId, long lastViewed, int mediaType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_last_viewed", lastViewed);
        contentValues.put("media_type", mediaType);
        return updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    public int updateThumbPath(ServerId serverId, String thumbPath) {
        ContentValues contentValues = new ContentValues();
        if (thumbPath == null) {
            contentValues.putNull("cloud_thumb_path");
        } else {
            contentValues.put("cloud_thumb_path", thumbPath);
        }
        return updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    /**
     * _data always holds something usable. With a cached file it points at cachedPath. Without one
     * it falls back to the server id string, so the row never keeps a stale file path after the
     * cache is dropped.
     */
    public int updateCachedPath(ServerId serverId, String cachedPath, int mediaType, boolean cached) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_is_cached", cached);
        if (cachedPath == null) {
            contentValues.putNull("cloud_cached_path");
            contentValues.put("_data", serverId.getId());
            contentValues.put("media_type", mediaType);
        } else {
            contentValues.put("cloud_cached_path", cachedPath);
            contentValues.put("_data", cachedPath);
            contentValues.put("media_type", mediaType);
        }
        return updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    public int updateAvailableOffline(ServerId serverId, boolean availableOffline) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_is_available_offline", availableOffline);
        return updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    /**
     * Keyed by local_path in the documents table. If no sync record exists for the path, nothing
     * is updated and 0 is returned.
     */
    public int updateNeedToSync(String localPath, boolean needToSync) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("need_to_sync", needToSync);
        return this.contentResolver.update(DocumentsTableSchema.getContentUri(), contentValues, "local_path= ?", new String[]{localPath});
    }

    /**
     * Inverse of typeToCode for codes 1 to 4: 1 is PHOTO, 2 is MUSIC, 3 is VIDEO, 4 is DOC. Any
     * other code, including 0 from typeToCode(OTHERS), maps to OTHERS. Both methods must change
     * together when a type is added.
     */
    public CLOUD_FILE_TYPE fileTypeFromCode(int code) {
        switch (code) {
            case 1:
                return CLOUD_FILE_TYPE.PHOTO;
            case 2:
                return CLOUD_FILE_TYPE.MUSIC;
            case 3:
                return CLOUD_FILE_TYPE.VIDEO;
            case 4:
                return CLOUD_FILE_TYPE.DOC;
            default:
                return CLOUD_FILE_TYPE.OTHERS;
        }
    }

    /**
     * Reads cloud_server_id from the first row the uri returns. It returns null for a null cursor,
     * no rows or a null id.
     */
    public ServerId getServerIdFromUri(Uri uri) {
        ServerId serverId = null;
        Cursor cursor = this.contentResolver.query(uri, new String[]{"cloud_server_id"}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String id = cursor.getString(0);
                if (id != null) {
                    serverId = new ServerId(id);
                }
            }
            cursor.close();
        }
        return serverId;
    }

    /**
     * A lastModified of 0 removes the filter, so every documents row is returned; getAllRecords
     * relies on this. Any other value is written quoted into the selection. Each row is copied
     * into a SyncRecord, and the method throws when no row matches.
     */
    public List queryByLastModified(long lastModified) throws CloudRecordNotFoundException {
        List list = null;
        String selection = lastModified != 0 ? "local_last_modified=\"" + lastModified + "\"" : null;
        Cursor cursor = this.contentResolver.query(DocumentsTableSchema.getContentUri(), null, selection, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                list = new ArrayList();
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    list.add(new SyncRecord(contentValues));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (list == null) {
            throw new CloudRecordNotFoundException();
        }
        return list;
    }

    /**
     * Lists cloud files of one media type that are neither flagged cached nor have a cached path.
     * Each becomes a CloudCacheRequest with its server path and a thumbnail flag that is true only
     * when cloud_is_available_thumb is exactly 1. Rows with a null id are skipped, and the result
     * is empty rather than an exception when nothing matches.
     */
    public List queryByType(CLOUD_FILE_TYPE fileType, int limit) {
        String selection = "media_type = " + typeToCode(fileType) + " AND cloud_is_cached = 0 AND cloud_cached_path IS NULL";
        // A limit of 0 means no ORDER BY and no LIMIT, so every matching row is returned in
        // provider order; a positive value keeps the limit most recently viewed. The limit is appended
        // to the sort order string, which only works if the provider passes it into the SQL as is.
        String sortOrder = limit != 0 ? "cloud_last_viewed DESC LIMIT " + limit : null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_server_id", "cloud_server_path", "cloud_is_available_thumb"}, selection, null, sortOrder);
        List cloudCacheRequest = new ArrayList();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String id = cursor.getString(0);
                    String serverPath = cursor.getString(1);
                    if (id != null) {
                        cloudCacheRequest.add(new CloudCacheRequest(new ServerId(id), fileType, serverPath, cursor.getInt(2) == 1));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return cloudCacheRequest;
    }

    /**
     * Must be called before any data method. The resolver comes from the given Context and is kept
     * for later calls.
     */
    public void init(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Deletes through the no-server-op uri, matching rows by the numeric code of fileType. For
     * OTHERS the code is 0.
     */
    public void deleteByType(CLOUD_FILE_TYPE fileType) {
        this.contentResolver.delete(CloudFilesSchema.getNoServerOpUri(), "media_type=\"" + typeToCode(fileType) + "\"", null);
    }

    /**
     * _size is overwritten only for photos, so for other types the stored size is left as it was.
     * The updated-row count from updateByServerId is discarded.
     */
    public void updateCacheDate(ServerId serverId, long cacheDate, int mediaType, long size) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_cache_date_modified", cacheDate);
        contentValues.put("media_type", mediaType);
        if (mediaType == typeToCode(CLOUD_FILE_TYPE.PHOTO)) {
            Logger2.verbose("Updating cached size for photos!!");
            contentValues.put("_size", size);
        }
        updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    public void updateRecord(ServerId serverId, ContentValues contentValues) {
        updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    /**
     * operation_type is stored as the enum's ordinal, and getOperationType reads it back through
     * SyncRecord.toOperationType. Reordering OPERATION_TYPE constants therefore changes the
     * meaning of rows already stored.
     */
    public void updateSyncRecord(OPERATION_TYPE operationType, String localPath, long lastModified) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("local_last_modified", lastModified);
        contentValues.put("operation_type", operationType.ordinal());
        this.contentResolver.update(DocumentsTableSchema.getContentUri(), contentValues, "local_path= ?", new String[]{localPath});
    }

    public void updateTries(String localPath, int tries) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("number_of_tries", tries);
        this.contentResolver.update(DocumentsTableSchema.getContentUri(), contentValues, "local_path= ?", new String[]{localPath});
    }

    /**
     * Every bulkInsertObjects call receives at most 10000 objects. The parts are subList views of
     * the input, so the list must not be structurally changed until the loop finishes.
     */
    public void insertInBatches(List list) {
        for (List part : (List<List>) partitionList(list)) {
            bulkInsertObjects(part);
        }
    }

    /**
     * Selects the stored date_modified of the row with this server id.
     */
    public boolean isDateModified(ServerId serverId, long dateModified) {
        boolean result;
        String[] whereArgs = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"date_modified"}, "cloud_server_id= ?", whereArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Reports a change when the stored date_modified differs from dateModified; a missing row or
                // a null cursor counts as not modified.
                result = dateModified != cursor.getLong(0);
            } else {
                result = false;
            }
            cursor.close();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Checks the uploads table, not the cloud files table, for a row whose cloud_localpath equals
     * localPath.
     */
    public boolean existsLocalPath(String localPath) {
        boolean result;
        Cursor cursor = this.contentResolver.query(UploadsTableSchema.getContentUri(), null, "cloud_localpath= ?", new String[]{localPath}, null);
        if (cursor != null) {
            result = cursor.getCount() > 0;
            cursor.close();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The server id is taken from cloud_server_id inside contentValues, and the same values,
     * including that column, are written back to the matching row.
     */
    public int updateByValues(ContentValues contentValues) {
        return updateByServerId(CloudUris.getCloudFilesUri(), new ServerId(contentValues.getAsString("cloud_server_id")), contentValues);
    }

    /**
     * PHOTO maps to 1, MUSIC to 2, VIDEO to 3 and DOC to 4. Every other value, including null,
     * maps to 0, which fileTypeFromCode turns back into OTHERS.
     */
    public int typeToCode(CLOUD_FILE_TYPE fileType) {
        if (fileType == CLOUD_FILE_TYPE.PHOTO) {
            return 1;
        }
        if (fileType == CLOUD_FILE_TYPE.VIDEO) {
            return 3;
        }
        if (fileType == CLOUD_FILE_TYPE.MUSIC) {
            return 2;
        }
        if (fileType == CLOUD_FILE_TYPE.DOC) {
            return 4;
        }
        return 0;
    }

    /**
     * Passing null clears the stored cover art path instead of leaving it unchanged.
     */
    public int updateCoverArt(ServerId serverId, String coverArtPath) {
        ContentValues contentValues = new ContentValues();
        if (coverArtPath == null) {
            contentValues.putNull("cloud_coverart_path");
        } else {
            contentValues.put("cloud_coverart_path", coverArtPath);
        }
        return updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    @Deprecated
    public ServerId getServerIdByPath(String serverPath) {
        // Matches only directory rows, so a file whose cloud_server_path equals serverPath is not
        // returned. Only the first match is used.
        ServerId serverId = null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_server_id"}, "cloud_server_path= ? AND cloud_is_dir=1", new String[]{serverPath}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String id = cursor.getString(0);
                if (id != null) {
                    serverId = new ServerId(id);
                }
            }
            cursor.close();
        }
        return serverId;
    }

    public List queryOldestUncached(int limit) {
        List result = new ArrayList();
        // Returns up to limit least recently viewed images that are not cached. The limit is appended
        // to the sort order, so it is expected to be positive.
        Cursor cursor = this.contentResolver.query(ImagesUri.getImagesContentUri(), new String[]{"cloud_server_id"}, "cloud_is_cached=0 AND cloud_cached_path IS NULL", null, "cloud_last_viewed ASC LIMIT " + limit);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String id = cursor.getString(0);
                    if (id != null) {
                        result.add(new ServerId(id));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    // Splits the list into consecutive views of at most 10000 elements each.
    public List partitionList(List list) {
        int nextEnd;
        int end = 10000;
        List result = new ArrayList();
        int size = list.size();
        // Lists of up to 10000 elements are returned as a single entry that is the input list
        // itself, not a copy. An empty input gives one empty entry.
        if (size <= 10000) {
            result.add(list);
        } else {
            // Trace for size 25000: the views are 0 to 10000, then 10000 to 20000; next, nextEnd
            // is 30000, which exceeds size, so end becomes 25000 and the last view is 20000 to
            // 25000. start then reaches 30000 and the loop ends.
            int start = 0;
            while (start < size) {
                result.add(list.subList(start, end));
                // end is the end of the next view and start its start; both move by 10000 and the end
                // is clamped to size, so the last view is shorter rather than running past the
                // list.
                nextEnd = end + 10000;
                start += 10000;
                if (nextEnd > size) {
                    end = size;
                } else {
                    end = nextEnd;
                }
            }
        }
        return result;
    }

    /**
     * Does nothing when the provider is not in this process, because getLocalContentProvider then
     * gives null. The acquired client is released once used.
     */
    public void flushLocalProvider() {
        ContentProviderClient acquireContentProviderClient = this.contentResolver.acquireContentProviderClient(CloudFilesSchema.getContentUri());
        if (acquireContentProviderClient != null) {
            // The cast requires the in-process provider behind this uri to be a CloudProvider; any
            // other provider class throws ClassCastException.
            CloudProvider cloudProvider = (CloudProvider) acquireContentProviderClient.getLocalContentProvider();
            if (cloudProvider != null) {
                cloudProvider.clearAllTables();
            }
            acquireContentProviderClient.release();
        }
    }

    /**
     * Deletes through the no-server-op uri. The variant of the uri is the only difference from the
     * usual cloud files uri used elsewhere.
     */
    public void deleteRecord(ServerId serverId) {
        String[] whereArgs = serverId != null ? new String[]{serverId.getId()} : null;
        this.contentResolver.delete(CloudFilesSchema.getNoServerOpUri(), "cloud_server_id= ?", whereArgs);
    }

    /**
     * New sync records start with need_to_sync false and zero tries. updateNeedToSync and
     * updateTries change these later, keyed by the same local_path.
     */
    public void insertSyncRecord(OPERATION_TYPE operationType, String localPath, long lastModified) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("local_path", localPath);
        contentValues.put("local_last_modified", lastModified);
        contentValues.put("operation_type", operationType.ordinal());
        contentValues.put("need_to_sync", false);
        contentValues.put("number_of_tries", 0);
        this.contentResolver.insert(DocumentsTableSchema.getContentUri(), contentValues);
    }

    /**
     * Counts only rows seen through the images uri, so cached music, video and documents are not
     * included.
     */
    public int countCached() {
        Cursor cursor = this.contentResolver.query(ImagesUri.getImagesContentUri(), new String[]{"cloud_server_id"}, "cloud_is_cached=\"1\"", null, null);
        int count = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Every element must be a CloudObject, otherwise the cast throws before anything is inserted.
     * All rows go to the provider in one bulkInsert call, and its row count is returned.
     */
    public int bulkInsertObjects(List list) {
        ContentValues[] contentValuesArr = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            contentValuesArr[i] = ((CloudObject) list.get(i)).toContentValues();
        }
        int bulkInsert = this.contentResolver.bulkInsert(CloudUris.getCloudFilesUri(), contentValuesArr);
        return bulkInsert;
    }

    /**
     * Reverse lookup from a cached file path to its server id. It returns null when no row has
     * that path.
     */
    public ServerId getServerIdByCachedPath(String cachedPath) {
        ServerId serverId = null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_server_id"}, "cloud_cached_path= ?", new String[]{cachedPath}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String id = cursor.getString(0);
                if (id != null) {
                    serverId = new ServerId(id);
                }
            }
            cursor.close();
        }
        return serverId;
    }

    /**
     * A limit of 0 makes queryByType return all matches with no ordering or limit.
     */
    public List queryAllByType(CLOUD_FILE_TYPE fileType) {
        return queryByType(fileType, 0);
    }

    /**
     * The provider's insert result is ignored, so this always returns true.
     */
    public boolean insertLocalRecord(ContentValues contentValues) {
        this.contentResolver.insert(UploadsTableSchema.getContentUri(), contentValues);
        return true;
    }

    public boolean isCached(ServerId serverId) {
        boolean result;
        String[] whereArgs = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_is_cached"}, "cloud_server_id= ?", whereArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(0) == 1;
            } else {
                result = false;
            }
            cursor.close();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Counts rows visible through the images uri only, not every cloud file. It returns 0 when the
     * cursor is null.
     */
    public long countAll() {
        long count = 0;
        Cursor cursor = this.contentResolver.query(ImagesUri.getImagesContentUri(), new String[]{"cloud_server_id"}, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Only rows that are flagged cached and have a non-null path are returned, so every entry is a
     * path string.
     */
    public List getCachedPathsByType(CLOUD_FILE_TYPE fileType) {
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_cached_path"}, "media_type=" + typeToCode(fileType) + " AND cloud_is_cached=1 AND cloud_cached_path NOT NULL", null, null);
        List result = new ArrayList();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    result.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Issues one delete per id rather than a single statement. Every element must be a ServerId.
     */
    public void deleteAll(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            deleteRecord((ServerId) it.next());
        }
    }

    /**
     * Fetches all columns only to count the rows, so any row with this server id counts as
     * present.
     */
    public boolean exists(ServerId serverId) {
        boolean result;
        String[] whereArgs = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), null, "cloud_server_id= ?", whereArgs, null);
        if (cursor != null) {
            result = cursor.getCount() > 0;
            cursor.close();
        } else {
            result = false;
        }
        return result;
    }

    public boolean deleteLocalPath(String localPath) {
        this.contentResolver.delete(UploadsTableSchema.getContentUri(), "cloud_localpath= ?", new String[]{localPath});
        return true;
    }

    /**
     * Applies updateByValues to every element and adds up the updated-row counts. The total is the
     * number of rows changed, not the size of the list.
     */
    public int countRecords(List list) {
        Iterator it = list.iterator();
        int count = 0;
        while (it.hasNext()) {
            count = updateByValues((ContentValues) it.next()) + count;
        }
        return count;
    }

    /**
     * Copies the whole matching documents row into a SyncRecord. It throws when the cursor is null
     * or no row has this local_path.
     */
    public SyncRecord getSyncRecord(String localPath) throws CloudRecordNotFoundException {
        SyncRecord syncRecord = null;
        Cursor cursor = this.contentResolver.query(DocumentsTableSchema.getContentUri(), null, "local_path= ?", new String[]{localPath}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                syncRecord = new SyncRecord(contentValues);
            }
            cursor.close();
        }
        if (syncRecord == null) {
            throw new CloudRecordNotFoundException();
        }
        return syncRecord;
    }

    /**
     * Returns the server ids of cached images, most recently viewed first.
     */
    public List getCachedRecentlyViewed() {
        Cursor cursor = this.contentResolver.query(ImagesUri.getImagesContentUri(), new String[]{"cloud_server_id"}, "cloud_is_cached=1 AND cloud_cached_path NOT NULL", null, "cloud_last_viewed DESC");
        List result = new ArrayList();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String id = cursor.getString(0);
                    if (id != null) {
                        result.add(new ServerId(id));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    public List getThumbPathsByType(CLOUD_FILE_TYPE fileType) {
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_thumb_path"}, "media_type=" + typeToCode(fileType) + " AND cloud_thumb_path NOT NULL", null, null);
        List result = new ArrayList();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    result.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * True only when a row exists and its cloud_thumb_path is non-null. Whether the file at that
     * path still exists is not checked.
     */
    public boolean hasThumb(ServerId serverId) {
        boolean result;
        String[] whereArgs = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_thumb_path"}, "cloud_server_id= ?", whereArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(0) != null;
            } else {
                result = false;
            }
            cursor.close();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Only rows that are currently cached are changed. Each gets its cached flag cleared and its
     * cached path set to null, but _data is left as it was, unlike updateCachedPath. The count of
     * changed rows is returned.
     */
    public int clearCacheByType(CLOUD_FILE_TYPE fileType) {
        String selection = "media_type = " + typeToCode(fileType) + " AND cloud_is_cached=1 AND cloud_cached_path NOT NULL";
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_is_cached", false);
        contentValues.putNull("cloud_cached_path");
        return this.contentResolver.update(CloudUris.getCloudFilesUri(), contentValues, selection, null);
    }

    /**
     * Defaults to OTHERS when there is no sync record for the path or the cursor is null.
     */
    public OPERATION_TYPE getOperationType(String localPath) {
        OPERATION_TYPE operationType = OPERATION_TYPE.OTHERS;
        Cursor cursor = this.contentResolver.query(DocumentsTableSchema.getContentUri(), new String[]{"operation_type"}, "local_path= ?", new String[]{localPath}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                operationType = SyncRecord.toOperationType(cursor.getInt(0));
            }
            cursor.close();
        }
        return operationType;
    }

    /**
     * Returns the stored path even when the row is not flagged as cached. Use
     * getCachedPathIfCached to require the flag.
     */
    public String getCachedPath(ServerId serverId) {
        String cachedPath = null;
        String[] whereArgs = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_cached_path"}, "cloud_server_id= ?", whereArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                cachedPath = cursor.getString(0);
            }
            cursor.close();
        }
        return cachedPath;
    }

    /**
     * A lastModified of 0 means no filter, so this returns every sync record or throws when there
     * are none.
     */
    public List getAllRecords() throws CloudRecordNotFoundException {
        return queryByLastModified(0);
    }

    /**
     * Selects media store rows whose _data lies under DOC_SYNC_DIR, using a LIKE prefix pattern
     * ending in a separator and "%". A cursor is returned only when it has rows, and the caller
     * must close it. An empty cursor is closed here and null is returned.
     */
    public Cursor queryMediaFiles() {
        Cursor result = null;
        Cursor cursor = this.contentResolver.query(MediaStoreHelper.MEDIA_FILES_URI, new String[]{"_id", "_data", "_size", "date_added", "date_modified", "mime_type"}, "media_type NOT NULL AND _data like ?", new String[]{CloudConstants.DOC_SYNC_DIR + File.separator + "%"}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = cursor;
            } else {
                cursor.close();
            }
        }
        return result;
    }

    public String getThumbPath(ServerId serverId) {
        String thumbPath = null;
        String[] whereArgs = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_thumb_path"}, "cloud_server_id= ?", whereArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                thumbPath = cursor.getString(0);
            }
            cursor.close();
        }
        return thumbPath;
    }

    /**
     * True only when the stored need_to_sync is exactly 1. A missing record counts as not needing
     * sync.
     */
    public boolean needsSync(String localPath) {
        boolean result;
        Cursor cursor = this.contentResolver.query(DocumentsTableSchema.getContentUri(), new String[]{"need_to_sync"}, "local_path= ?", new String[]{localPath}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(0) == 1;
            } else {
                result = false;
            }
            cursor.close();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns the row's _id read as a string, or null when no row has this server id.
     */
    public String getLocalId(ServerId serverId) {
        String localId = null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"_id"}, "cloud_server_id= ?", (serverId != null ? new String[]{serverId.getId()} : null), null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                localId = cursor.getString(0);
            }
            cursor.close();
        }
        return localId;
    }

    /**
     * A null cursor is treated as empty, so this returns true even when the provider could not be
     * queried.
     */
    public boolean isEmpty() {
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), null, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * getSyncRecord signals a missing record by throwing, so catching that exception is how this
     * method returns false.
     */
    public boolean hasSyncRecord(String localPath) {
        boolean result = false;
        try {
            if (getSyncRecord(localPath) != null) {
                result = true;
            }
        } catch (CloudRecordNotFoundException e) {
        }
        return result;
    }

    public String getDisplayName(ServerId serverId) {
        String displayName = null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"_display_name"}, "cloud_server_id= ?", (serverId != null ? new String[]{serverId.getId()} : null), null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                displayName = cursor.getString(0);
            }
            cursor.close();
        }
        return displayName;
    }

    // Copies the media store rows of document files into the media-new table.
    public void syncDocuments() {
        // queryMediaFiles returns null for no rows, which makes this method do nothing.
        Cursor queryMediaFiles = queryMediaFiles();
        if (queryMediaFiles != null) {
            if (queryMediaFiles.getCount() > 0) {
                List result = new ArrayList();
                queryMediaFiles.moveToFirst();
                do {
                    // Keeps only rows whose _data name the file-type lookup classifies as DOC.
                    // Other media under the sync directory are skipped.
                    if (CloudFileTypes.getCloudFileTypeByName(queryMediaFiles.getString(queryMediaFiles.getColumnIndex("_data"))) == CLOUD_FILE_TYPE.DOC) {
                        ContentValues contentValues = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(queryMediaFiles, contentValues);
                        result.add(contentValues);
                    }
                } while (queryMediaFiles.moveToNext());
                // Runs even when no row passed the DOC filter, in which case an empty array is
                // sent.
                this.contentResolver.bulkInsert(MediaNewTableSchema.getContentUri(), (ContentValues[]) result.toArray(new ContentValues[result.size()]));
            }
            queryMediaFiles.close();
        }
    }

    public void deleteSyncRecord(String localPath) {
        this.contentResolver.delete(DocumentsTableSchema.getContentUri(), "local_path= ?", new String[]{localPath});
    }

    /**
     * Any missing row, null cursor or unknown code becomes OTHERS through fileTypeFromCode(0) or
     * its default branch.
     */
    public CLOUD_FILE_TYPE getFileType(ServerId serverId) {
        int code;
        String[] whereArgs = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"media_type"}, "cloud_server_id= ?", whereArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                code = cursor.getInt(0);
            } else {
                code = 0;
            }
            cursor.close();
        } else {
            code = 0;
        }
        return fileTypeFromCode(code);
    }

    /**
     * Follows the same acquire, local-provider and release steps as flushLocalProvider, but asks
     * the provider to back up its media-new table instead of clearing tables. It does nothing when
     * the provider is not in this process.
     */
    public void flushCloudProvider() {
        ContentProviderClient acquireContentProviderClient = this.contentResolver.acquireContentProviderClient(CloudFilesSchema.getContentUri());
        if (acquireContentProviderClient != null) {
            CloudProvider cloudProvider = (CloudProvider) acquireContentProviderClient.getLocalContentProvider();
            if (cloudProvider != null) {
                cloudProvider.backupMediaNew();
            }
            acquireContentProviderClient.release();
        }
    }

    /**
     * The path is returned only when cloud_is_cached is exactly 1; otherwise the result is null
     * even if a path is stored.
     */
    public String getCachedPathIfCached(ServerId serverId) {
        String cachedPath = null;
        String[] whereArgs = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_is_cached", "cloud_cached_path"}, "cloud_server_id= ?", whereArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(0) == 1) {
                    cachedPath = cursor.getString(1);
                }
            }
            cursor.close();
        }
        return cachedPath;
    }

    /**
     * Removes every row of the media-old table, because the selection is null. The documents table
     * is emptied by clearSyncRecords instead.
     */
    public void deleteAllSyncRecords() {
        this.contentResolver.delete(MediaOldTableSchema.getContentUri(), null, null);
    }

    /**
     * Copies every column of the first matching row into CloudValues, and throws when no row has
     * this server id.
     */
    public CloudValues getCloudRecord(ServerId serverId) throws CloudRecordNotFoundException {
        CloudValues cloudValues = null;
        String[] whereArgs = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), null, "cloud_server_id= ?", whereArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                cloudValues = new CloudValues(contentValues);
            }
            cursor.close();
        }
        if (cloudValues == null) {
            throw new CloudRecordNotFoundException();
        }
        return cloudValues;
    }

    /**
     * Returns the _data paths from the media-created view, and throws when the view has no rows.
     */
    public List getUploadQueue() throws CloudRecordNotFoundException {
        return queryLocalPaths(MediaCreatedViewSchema.getContentUri());
    }

    /**
     * Returns null when no row matches or when the stored revision is null.
     */
    public String getRevision(ServerId serverId) {
        String revision = null;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_revision"}, "cloud_server_id= ?", (serverId != null ? new String[]{serverId.getId()} : null), null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                revision = cursor.getString(0);
            }
            cursor.close();
        }
        return revision;
    }

    /**
     * Same as getUploadQueue but reads the media-updated view.
     */
    public List getPendingList() throws CloudRecordNotFoundException {
        return queryLocalPaths(MediaUpdatedViewSchema.getContentUri());
    }

    /**
     * Returns 0 when no row matches, which cannot be told apart from a stored value of 0.
     */
    public long getCacheDate(ServerId serverId) {
        long cacheDate = 0;
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_cache_date_modified"}, "cloud_server_id= ?", (serverId != null ? new String[]{serverId.getId()} : null), null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                cacheDate = cursor.getLong(0);
            }
            cursor.close();
        }
        return cacheDate;
    }

    /**
     * Same as getUploadQueue but reads the media-deleted view.
     */
    public List getDeleteQueue() throws CloudRecordNotFoundException {
        return queryLocalPaths(MediaDeletedViewSchema.getContentUri());
    }

    public List getMissingThumbs() throws CloudRecordNotFoundException {
        List list = null;
        // Selects photo and video rows, codes 1 and 3 from typeToCode, where the server offers a
        // thumbnail but no local thumbnail path is stored.
        Cursor cursor = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_server_id"}, "cloud_is_available_thumb = 1 AND cloud_thumb_path IS NULL AND media_type in (1,3)", null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                list = new ArrayList();
                cursor.moveToFirst();
                do {
                    list.add(new ServerId(cursor.getString(0)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // An empty result is reported by throwing rather than by returning an empty list.
        if (list == null) {
            throw new CloudRecordNotFoundException();
        }
        return list;
    }

    /**
     * Deletes every documents row, removing all sync records at once.
     */
    public void clearSyncRecords() {
        this.contentResolver.delete(DocumentsTableSchema.getContentUri(), null, null);
    }
}
