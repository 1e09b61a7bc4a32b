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
    private static CloudDataStore dataStore = null;
    private ContentResolver contentResolver = null;

    private CloudDataStore() {
    }

    /**
     * A null serverId leaves the "?" placeholder without an argument, so the update is then left
     * to the provider to handle or reject.
     */
    private int updateByServerId(Uri uri, ServerId serverId, ContentValues contentValues) {
        String[] strArr = serverId != null ? new String[]{serverId.getId()} : null;
        return this.contentResolver.update(uri, contentValues, "cloud_server_id= ?", strArr);
    }

    /**
     * Lazy singleton without synchronization; init must run before any query, or contentResolver
     * is null.
     */
    public static CloudDataStore getInstance() {
        if (dataStore == null) {
            dataStore = new CloudDataStore();
        }
        return dataStore;
    }

    /**
     * Rows whose _data is null are skipped, but the list is still created whenever the cursor has
     * any rows, so a result of only null paths returns an empty list rather than throwing.
     */
    private List queryLocalPaths(Uri uri) throws CloudRecordNotFoundException {
        List arrayList = null;
        Cursor query = this.contentResolver.query(uri, new String[]{"_data"}, null, null, null);
        if (query != null) {
            if (query.getCount() > 0) {
                arrayList = new ArrayList();
                query.moveToFirst();
                do {
                    String string = query.getString(0);
                    if (string != null) {
                        arrayList.add(string);
                    }
                } while (query.moveToNext());
            }
            query.close();
        }
        // Throws when the provider returned no cursor or no rows at all.
        if (arrayList == null) {
            throw new CloudRecordNotFoundException();
        }
        return arrayList;
    }

    /**
     * Always returns 0 whatever the insert result.
     */
    public int insertRecord(ContentValues contentValues) {
        this.contentResolver.insert(CloudUris.getCloudFilesUri(), contentValues);
        return 0;
    }

    /**
     * Directory rows use "/" for both the local data path and the server path.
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

    public int updateLastViewed(ServerId serverId, long j, int i) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_last_viewed", Long.valueOf(j));
        contentValues.put("media_type", Integer.valueOf(i));
        return updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    public int updateThumbPath(ServerId serverId, String str) {
        ContentValues contentValues = new ContentValues();
        if (str == null) {
            contentValues.putNull("cloud_thumb_path");
        } else {
            contentValues.put("cloud_thumb_path", str);
        }
        return updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    /**
     * A null path puts the server id into _data in place of a file path and clears the cached
     * path; a non-null path is written to both cloud_cached_path and _data.
     */
    public int updateCachedPath(ServerId serverId, String str, int i, boolean z) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_is_cached", Boolean.valueOf(z));
        if (str == null) {
            contentValues.putNull("cloud_cached_path");
            contentValues.put("_data", serverId.getId());
            contentValues.put("media_type", Integer.valueOf(i));
        } else {
            contentValues.put("cloud_cached_path", str);
            contentValues.put("_data", str);
            contentValues.put("media_type", Integer.valueOf(i));
        }
        return updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    public int updateAvailableOffline(ServerId serverId, boolean z) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_is_available_offline", Boolean.valueOf(z));
        return updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    public int updateNeedToSync(String str, boolean z) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("need_to_sync", Boolean.valueOf(z));
        return this.contentResolver.update(DocumentsTableSchema.getContentUri(), contentValues, "local_path= ?", new String[]{str});
    }

    /**
     * Unknown codes, including 0 from a missing row, map to OTHERS.
     */
    public CLOUD_FILE_TYPE fileTypeFromCode(int i) {
        switch (i) {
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

    public ServerId getServerIdFromUri(Uri uri) {
        ServerId serverId = null;
        Cursor query = this.contentResolver.query(uri, new String[]{"cloud_server_id"}, null, null, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                String string = query.getString(0);
                if (string != null) {
                    serverId = new ServerId(string);
                }
            }
            query.close();
        }
        return serverId;
    }

    public List queryByLastModified(long j) throws CloudRecordNotFoundException {
        List list = null;
        // A value of 0 means no filter, which makes this return every documents row; getAllRecords
        // relies on that.
        String format = j != 0 ? "local_last_modified=\"" + j + "\"" : null;
        Cursor query = this.contentResolver.query(DocumentsTableSchema.getContentUri(), null, format, null, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                list = new ArrayList();
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(query, contentValues);
                    list.add(new SyncRecord(contentValues));
                } while (query.moveToNext());
            }
            query.close();
        }
        // An empty or null cursor throws instead of returning an empty list, so callers must
        // handle CloudRecordNotFoundException for "no rows".
        if (list == null) {
            throw new CloudRecordNotFoundException();
        }
        return list;
    }

    public List queryByType(CLOUD_FILE_TYPE cloud_file_type, int i) {
        // Selects only rows that are neither flagged cached nor have a cached path, so every
        // request returned is for content not yet on the device.
        String format = "media_type = " + typeToCode(cloud_file_type) + " AND cloud_is_cached = 0 AND cloud_cached_path IS NULL";
        // A limit of 0 means no ORDER BY and no LIMIT, so every matching row is returned in
        // provider order; a positive value keeps the i most recently viewed. The limit is appended
        // to the sort order string, which only works if the provider passes it into the SQL as is.
        String format2 = i != 0 ? "cloud_last_viewed DESC LIMIT " + i : null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_server_id", "cloud_server_path", "cloud_is_available_thumb"}, format, null, format2);
        List cloudCacheRequest = new ArrayList();
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                do {
                    String string = query.getString(0);
                    String string2 = query.getString(1);
                    if (string != null) {
                        // Rows with a null server id are dropped; the thumbnail flag is true only
                        // when the stored value equals 1.
                        cloudCacheRequest.add(new CloudCacheRequest(new ServerId(string), cloud_file_type, string2, query.getInt(2) == 1));
                    }
                } while (query.moveToNext());
            }
            query.close();
        }
        return cloudCacheRequest;
    }

    public void init(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    public void deleteByType(CLOUD_FILE_TYPE cloud_file_type) {
        this.contentResolver.delete(CloudFilesSchema.getNoServerOpUri(), "media_type=\"" + typeToCode(cloud_file_type) + "\"", null);
    }

    public void updateCacheDate(ServerId serverId, long j, int i, long size) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_cache_date_modified", Long.valueOf(j));
        contentValues.put("media_type", Integer.valueOf(i));
        // Only photo rows have their _size overwritten with the cached size; other media types
        // keep their stored size.
        if (i == Integer.valueOf(typeToCode(CLOUD_FILE_TYPE.PHOTO)).intValue()) {
            Logger2.a("Updating cached size for photos!!");
            contentValues.put("_size", size);
        }
        updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    public void updateRecord(ServerId serverId, ContentValues contentValues) {
        updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    public void updateSyncRecord(OPERATION_TYPE operation_type, String str, long j) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("local_last_modified", Long.valueOf(j));
        contentValues.put("operation_type", Integer.valueOf(operation_type.ordinal()));
        this.contentResolver.update(DocumentsTableSchema.getContentUri(), contentValues, "local_path= ?", new String[]{str});
    }

    public void updateTries(String str, int i) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("number_of_tries", Integer.valueOf(i));
        this.contentResolver.update(DocumentsTableSchema.getContentUri(), contentValues, "local_path= ?", new String[]{str});
    }

    /**
     * Each part is a separate bulkInsert call, so a failure partway leaves the earlier parts
     * inserted.
     */
    public void insertInBatches(List list) {
        for (List bulkInsertObjects : (List<List>) partitionList(list)) {
            bulkInsertObjects(bulkInsertObjects);
        }
    }

    public boolean isDateModified(ServerId serverId, long j) {
        boolean z;
        String[] strArr = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"date_modified"}, "cloud_server_id= ?", strArr, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                // Reports a change when the stored date_modified differs from j; a missing row or
                // a null cursor counts as not modified.
                z = j != query.getLong(0);
            } else {
                z = false;
            }
            query.close();
        } else {
            z = false;
        }
        return z;
    }

    public boolean existsLocalPath(String str) {
        boolean z;
        Cursor query = this.contentResolver.query(UploadsTableSchema.getContentUri(), null, "cloud_localpath= ?", new String[]{str}, null);
        if (query != null) {
            z = query.getCount() > 0;
            query.close();
        } else {
            z = false;
        }
        return z;
    }

    public int updateByValues(ContentValues contentValues) {
        return updateByServerId(CloudUris.getCloudFilesUri(), new ServerId(contentValues.getAsString("cloud_server_id")), contentValues);
    }

    /**
     * These codes must stay the inverse of fileTypeFromCode; any other type maps to 0, which
     * fileTypeFromCode reads back as OTHERS.
     */
    public int typeToCode(CLOUD_FILE_TYPE cloud_file_type) {
        if (cloud_file_type == CLOUD_FILE_TYPE.PHOTO) {
            return 1;
        }
        if (cloud_file_type == CLOUD_FILE_TYPE.VIDEO) {
            return 3;
        }
        if (cloud_file_type == CLOUD_FILE_TYPE.MUSIC) {
            return 2;
        }
        if (cloud_file_type == CLOUD_FILE_TYPE.DOC) {
            return 4;
        }
        return 0;
    }

    public int updateCoverArt(ServerId serverId, String str) {
        ContentValues contentValues = new ContentValues();
        if (str == null) {
            contentValues.putNull("cloud_coverart_path");
        } else {
            contentValues.put("cloud_coverart_path", str);
        }
        return updateByServerId(CloudUris.getCloudFilesUri(), serverId, contentValues);
    }

    @Deprecated
    public ServerId getServerIdByPath(String str) {
        ServerId serverId = null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_server_id"}, "cloud_server_path= ? AND cloud_is_dir=1", new String[]{str}, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                String string = query.getString(0);
                if (string != null) {
                    serverId = new ServerId(string);
                }
            }
            query.close();
        }
        return serverId;
    }

    public List queryOldestUncached(int i) {
        List arrayList = new ArrayList();
        // Returns up to i least recently viewed images that are not cached. The limit is appended
        // to the sort order, so i is expected to be positive.
        Cursor query = this.contentResolver.query(ImagesUri.getImagesContentUri(), new String[]{"cloud_server_id"}, "cloud_is_cached=0 AND cloud_cached_path IS NULL", null, "cloud_last_viewed ASC LIMIT " + i);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                do {
                    String string = query.getString(0);
                    if (string != null) {
                        arrayList.add(new ServerId(string));
                    }
                } while (query.moveToNext());
            }
            query.close();
        }
        return arrayList;
    }

    // Splits the list into consecutive views of at most 10000 elements each.
    public List partitionList(List list) {
        int i;
        int i2 = 10000;
        List arrayList = new ArrayList();
        int size = list.size();
        // A list of 10000 or fewer, including an empty list, is returned as its only part without
        // copying, so an empty input still produces one (empty) part.
        if (size <= 10000) {
            arrayList.add(list);
        } else {
            int i3 = 0;
            while (i3 < size) {
                arrayList.add(list.subList(i3, i2));
                // i2 is the end of the next view and i3 its start; both move by 10000 and the end
                // is clamped to size, so the last view is shorter rather than running past the
                // list.
                i = i2 + 10000;
                i3 += 10000;
                if (i > size) {
                    i2 = size;
                } else {
                    i2 = i;
                }
            }
        }
        return arrayList;
    }

    /**
     * Does nothing when the provider is not in this process, because getLocalContentProvider then
     * gives null. The acquired client is released once used.
     */
    public void flushLocalProvider() {
        ContentProviderClient acquireContentProviderClient = this.contentResolver.acquireContentProviderClient(CloudFilesSchema.getContentUri());
        if (acquireContentProviderClient != null) {
            CloudProvider cloudProvider = (CloudProvider) acquireContentProviderClient.getLocalContentProvider();
            if (cloudProvider != null) {
                cloudProvider.clearAllTables();
            }
            acquireContentProviderClient.release();
        }
    }

    public void deleteRecord(ServerId serverId) {
        String[] strArr = serverId != null ? new String[]{serverId.getId()} : null;
        this.contentResolver.delete(CloudFilesSchema.getNoServerOpUri(), "cloud_server_id= ?", strArr);
    }

    /**
     * New sync records start with no sync needed and zero tries.
     */
    public void insertSyncRecord(OPERATION_TYPE operation_type, String str, long j) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("local_path", str);
        contentValues.put("local_last_modified", Long.valueOf(j));
        contentValues.put("operation_type", Integer.valueOf(operation_type.ordinal()));
        contentValues.put("need_to_sync", Boolean.valueOf(false));
        contentValues.put("number_of_tries", Integer.valueOf(0));
        this.contentResolver.insert(DocumentsTableSchema.getContentUri(), contentValues);
    }

    public int countCached() {
        Cursor query = this.contentResolver.query(ImagesUri.getImagesContentUri(), new String[]{"cloud_server_id"}, "cloud_is_cached=\"1\"", null, null);
        int count = query != null ? query.getCount() : 0;
        if (query != null) {
            query.close();
        }
        return count;
    }

    public int bulkInsertObjects(List list) {
        ContentValues[] contentValuesArr = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            contentValuesArr[i] = ((CloudObject) list.get(i)).toContentValues();
        }
        int bulkInsert = this.contentResolver.bulkInsert(CloudUris.getCloudFilesUri(), contentValuesArr);
        return bulkInsert;
    }

    public ServerId getServerIdByCachedPath(String str) {
        ServerId serverId = null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_server_id"}, "cloud_cached_path= ?", new String[]{str}, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                String string = query.getString(0);
                if (string != null) {
                    serverId = new ServerId(string);
                }
            }
            query.close();
        }
        return serverId;
    }

    public List queryAllByType(CLOUD_FILE_TYPE cloud_file_type) {
        return queryByType(cloud_file_type, 0);
    }

    public boolean insertLocalRecord(ContentValues contentValues) {
        this.contentResolver.insert(UploadsTableSchema.getContentUri(), contentValues);
        return true;
    }

    public boolean isCached(ServerId serverId) {
        boolean z;
        String[] strArr = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_is_cached"}, "cloud_server_id= ?", strArr, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                z = query.getInt(0) == 1;
            } else {
                z = false;
            }
            query.close();
        } else {
            z = false;
        }
        return z;
    }

    public long countAll() {
        long j = 0;
        Cursor query = this.contentResolver.query(ImagesUri.getImagesContentUri(), new String[]{"cloud_server_id"}, null, null, null);
        if (query != null) {
            j = (long) query.getCount();
            query.close();
        }
        return j;
    }

    public List getCachedPathsByType(CLOUD_FILE_TYPE cloud_file_type) {
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_cached_path"}, "media_type=" + typeToCode(cloud_file_type) + " AND cloud_is_cached=1 AND cloud_cached_path NOT NULL", null, null);
        List arrayList = new ArrayList();
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                do {
                    arrayList.add(query.getString(0));
                } while (query.moveToNext());
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Deletes one row per id, so a list of n ids makes n provider calls.
     */
    public void deleteAll(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            deleteRecord((ServerId) it.next());
        }
    }

    public boolean exists(ServerId serverId) {
        boolean z;
        String[] strArr = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), null, "cloud_server_id= ?", strArr, null);
        if (query != null) {
            z = query.getCount() > 0;
            query.close();
        } else {
            z = false;
        }
        return z;
    }

    public boolean deleteLocalPath(String str) {
        this.contentResolver.delete(UploadsTableSchema.getContentUri(), "cloud_localpath= ?", new String[]{str});
        return true;
    }

    /**
     * Returns the total number of rows changed across all updates; each ContentValues must carry
     * cloud_server_id, which is also written back as part of the update.
     */
    public int countRecords(List list) {
        Iterator it = list.iterator();
        int i = 0;
        while (it.hasNext()) {
            i = updateByValues((ContentValues) it.next()) + i;
        }
        return i;
    }

    public SyncRecord getSyncRecord(String str) throws CloudRecordNotFoundException {
        SyncRecord syncRecord = null;
        Cursor query = this.contentResolver.query(DocumentsTableSchema.getContentUri(), null, "local_path= ?", new String[]{str}, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(query, contentValues);
                syncRecord = new SyncRecord(contentValues);
            }
            query.close();
        }
        if (syncRecord == null) {
            throw new CloudRecordNotFoundException();
        }
        return syncRecord;
    }

    public List getCachedRecentlyViewed() {
        Cursor query = this.contentResolver.query(ImagesUri.getImagesContentUri(), new String[]{"cloud_server_id"}, "cloud_is_cached=1 AND cloud_cached_path NOT NULL", null, "cloud_last_viewed DESC");
        List arrayList = new ArrayList();
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                do {
                    String string = query.getString(0);
                    if (string != null) {
                        arrayList.add(new ServerId(string));
                    }
                } while (query.moveToNext());
            }
            query.close();
        }
        return arrayList;
    }

    public List getThumbPathsByType(CLOUD_FILE_TYPE cloud_file_type) {
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_thumb_path"}, "media_type=" + typeToCode(cloud_file_type) + " AND cloud_thumb_path NOT NULL", null, null);
        List arrayList = new ArrayList();
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                do {
                    arrayList.add(query.getString(0));
                } while (query.moveToNext());
            }
            query.close();
        }
        return arrayList;
    }

    public boolean hasThumb(ServerId serverId) {
        boolean z;
        String[] strArr = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_thumb_path"}, "cloud_server_id= ?", strArr, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                z = query.getString(0) != null;
            } else {
                z = false;
            }
            query.close();
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Returns the number of rows reset; only rows that are both flagged cached and hold a path are
     * cleared.
     */
    public int clearCacheByType(CLOUD_FILE_TYPE cloud_file_type) {
        String format = "media_type = " + typeToCode(cloud_file_type) + " AND cloud_is_cached=1 AND cloud_cached_path NOT NULL";
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_is_cached", Boolean.valueOf(false));
        contentValues.putNull("cloud_cached_path");
        return this.contentResolver.update(CloudUris.getCloudFilesUri(), contentValues, format, null);
    }

    /**
     * Falls back to OTHERS when no documents row exists for the path.
     */
    public OPERATION_TYPE getOperationType(String str) {
        OPERATION_TYPE operation_type = OPERATION_TYPE.OTHERS;
        Cursor query = this.contentResolver.query(DocumentsTableSchema.getContentUri(), new String[]{"operation_type"}, "local_path= ?", new String[]{str}, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                operation_type = SyncRecord.toOperationType(query.getInt(0));
            }
            query.close();
        }
        return operation_type;
    }

    public String getCachedPath(ServerId serverId) {
        String str = null;
        String[] strArr = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_cached_path"}, "cloud_server_id= ?", strArr, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                str = query.getString(0);
            }
            query.close();
        }
        return str;
    }

    public List getAllRecords() throws CloudRecordNotFoundException {
        return queryByLastModified(0);
    }

    public Cursor queryMediaFiles() {
        Cursor cursor = null;
        // The trailing "%" makes the LIKE match everything under the document sync directory,
        // including nested folders.
        Cursor query = this.contentResolver.query(MediaStoreHelper.MEDIA_FILES_URI, new String[]{"_id", "_data", "_size", "date_added", "date_modified", "mime_type"}, "media_type NOT NULL AND _data like ?", new String[]{CloudConstants.DOC_SYNC_DIR + File.separator + "%"}, null);
        if (query != null) {
            // An empty cursor is closed and null is returned, so a non-null result always has at
            // least one row and the caller owns closing it.
            if (query.getCount() > 0) {
                cursor = query;
            } else {
                query.close();
            }
        }
        return cursor;
    }

    public String getThumbPath(ServerId serverId) {
        String str = null;
        String[] strArr = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_thumb_path"}, "cloud_server_id= ?", strArr, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                str = query.getString(0);
            }
            query.close();
        }
        return str;
    }

    public boolean needsSync(String str) {
        boolean z;
        Cursor query = this.contentResolver.query(DocumentsTableSchema.getContentUri(), new String[]{"need_to_sync"}, "local_path= ?", new String[]{str}, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                z = query.getInt(0) == 1;
            } else {
                z = false;
            }
            query.close();
        } else {
            z = false;
        }
        return z;
    }

    public String getLocalId(ServerId serverId) {
        String str = null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"_id"}, "cloud_server_id= ?", (serverId != null ? new String[]{serverId.getId()} : null), null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                str = query.getString(0);
            }
            query.close();
        }
        return str;
    }

    /**
     * A null cursor is treated as empty.
     */
    public boolean isEmpty() {
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), null, null, null, null);
        if (query != null) {
            int count = query.getCount();
            query.close();
            if (count > 0) {
                return false;
            }
        }
        return true;
    }

    public boolean hasSyncRecord(String str) {
        boolean z = false;
        try {
            // getSyncRecord throws rather than returning null, so the exception path is what
            // reports "no record".
            if (getSyncRecord(str) != null) {
                z = true;
            }
        } catch (CloudRecordNotFoundException e) {
        }
        return z;
    }

    public String getDisplayName(ServerId serverId) {
        String str = null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"_display_name"}, "cloud_server_id= ?", (serverId != null ? new String[]{serverId.getId()} : null), null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                str = query.getString(0);
            }
            query.close();
        }
        return str;
    }

    // Copies the media store rows of document files into the media-new table.
    public void syncDocuments() {
        Cursor queryMediaFiles = queryMediaFiles();
        if (queryMediaFiles != null) {
            if (queryMediaFiles.getCount() > 0) {
                List arrayList = new ArrayList();
                queryMediaFiles.moveToFirst();
                do {
                    // Only rows that the file name marks as DOC are copied; the other media rows
                    // under the directory are skipped.
                    if (CloudFileTypes.getCloudFileTypeByName(queryMediaFiles.getString(queryMediaFiles.getColumnIndex("_data"))) == CLOUD_FILE_TYPE.DOC) {
                        ContentValues contentValues = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(queryMediaFiles, contentValues);
                        arrayList.add(contentValues);
                    }
                } while (queryMediaFiles.moveToNext());
                // If no rows qualify, bulkInsert is still called with an empty array.
                this.contentResolver.bulkInsert(MediaNewTableSchema.getContentUri(), (ContentValues[]) arrayList.toArray(new ContentValues[arrayList.size()]));
            }
            queryMediaFiles.close();
        }
    }

    public void deleteSyncRecord(String str) {
        this.contentResolver.delete(DocumentsTableSchema.getContentUri(), "local_path= ?", new String[]{str});
    }

    /**
     * A missing row or a null cursor gives code 0, which comes back as OTHERS.
     */
    public CLOUD_FILE_TYPE getFileType(ServerId serverId) {
        int i;
        String[] strArr = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"media_type"}, "cloud_server_id= ?", strArr, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                i = query.getInt(0);
            } else {
                i = 0;
            }
            query.close();
        } else {
            i = 0;
        }
        return fileTypeFromCode(i);
    }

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
     * Returns the cached path only when the cached flag equals 1, even if a path is stored.
     */
    public String getCachedPathIfCached(ServerId serverId) {
        String str = null;
        String[] strArr = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_is_cached", "cloud_cached_path"}, "cloud_server_id= ?", strArr, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                if (query.getInt(0) == 1) {
                    str = query.getString(1);
                }
            }
            query.close();
        }
        return str;
    }

    public void deleteAllSyncRecords() {
        this.contentResolver.delete(MediaOldTableSchema.getContentUri(), null, null);
    }

    public CloudValues getCloudRecord(ServerId serverId) throws CloudRecordNotFoundException {
        CloudValues cloudValues = null;
        String[] strArr = serverId != null ? new String[]{serverId.getId()} : null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), null, "cloud_server_id= ?", strArr, null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(query, contentValues);
                cloudValues = new CloudValues(contentValues);
            }
            query.close();
        }
        if (cloudValues == null) {
            throw new CloudRecordNotFoundException();
        }
        return cloudValues;
    }

    public List getUploadQueue() throws CloudRecordNotFoundException {
        return queryLocalPaths(MediaCreatedViewSchema.getContentUri());
    }

    public String getRevision(ServerId serverId) {
        String str = null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_revision"}, "cloud_server_id= ?", (serverId != null ? new String[]{serverId.getId()} : null), null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                str = query.getString(0);
            }
            query.close();
        }
        return str;
    }

    public List getPendingList() throws CloudRecordNotFoundException {
        return queryLocalPaths(MediaUpdatedViewSchema.getContentUri());
    }

    /**
     * Returns 0 when there is no row, so 0 cannot be told apart from a stored 0.
     */
    public long getCacheDate(ServerId serverId) {
        long j = 0;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_cache_date_modified"}, "cloud_server_id= ?", (serverId != null ? new String[]{serverId.getId()} : null), null);
        if (query != null) {
            if (query.getCount() > 0) {
                query.moveToFirst();
                j = query.getLong(0);
            }
            query.close();
        }
        return j;
    }

    public List getDeleteQueue() throws CloudRecordNotFoundException {
        return queryLocalPaths(MediaDeletedViewSchema.getContentUri());
    }

    /**
     * Only media types 1 and 3 (photo and video in typeToCode) are checked; no rows throws instead
     * of returning an empty list.
     */
    public List getMissingThumbs() throws CloudRecordNotFoundException {
        List list = null;
        Cursor query = this.contentResolver.query(CloudUris.getCloudFilesUri(), new String[]{"cloud_server_id"}, "cloud_is_available_thumb = 1 AND cloud_thumb_path IS NULL AND media_type in (1,3)", null, null);
        if (query != null) {
            if (query.getCount() > 0) {
                list = new ArrayList();
                query.moveToFirst();
                do {
                    list.add(new ServerId(query.getString(0)));
                } while (query.moveToNext());
            }
            query.close();
        }
        if (list == null) {
            throw new CloudRecordNotFoundException();
        }
        return list;
    }

    public void clearSyncRecords() {
        this.contentResolver.delete(DocumentsTableSchema.getContentUri(), null, null);
    }
}
