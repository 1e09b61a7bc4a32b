/*
 * Exposes the cloud agent's local SQLite tables (cloudfiles, media_new, media_old, uploads,
 * documents) as an Android content provider, plus a call() command interface for sync, settings
 * and per-file cloud operations. CloudUriHelper turns each incoming URI into a table name,
 * selection and insert values, and dbHelper, created in onCreate, supplies the database every data
 * method uses. Successful writes notify the changed URI, and a change to the cloud files URI also
 * notifies the image, video and music view URIs. Deleting cloudfiles rows first reads their server
 * ids so their cached copies can be removed and a sync task started on a new thread. call()
 * dispatches on the method name, and every command after the first four runs only when the default
 * storage account is authenticated.
 */
package com.sec.android.cloudagent;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.sec.android.cloudagent.cache.CacheHandler;
import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.adt.CloudValues;
import com.sec.android.cloudagent.adt.ServerId;
import com.sec.android.cloudagent.auth.AuthManager;
import com.sec.android.cloudagent.exception.CloudException;
import com.sec.android.cloudagent.exception.CloudRecordNotFoundException;
import com.sec.android.cloudagent.policy.NetworkStateMonitor;
import com.sec.android.cloudagent.request.CloudCacheRequest;
import com.sec.android.cloudagent.request.SimpleCacheRequest;
import com.sec.android.cloudagent.sync2.CloudEvent;
import com.sec.android.cloudagent.sync2.SettingsBundles;
import com.sec.android.cloudagent.sync2.SettingsManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class CloudProvider extends ContentProvider {

   /**
    * Assigned in onCreate; query, insert, update, delete, bulkInsert and the table helpers all
    * read it, so none of them work before onCreate has run.
    */
   private CloudDatabaseHelper dbHelper;
   private static final Uri uriImages = ImagesViewSchema.getContentUri();
   private static final Uri uriVideo = VideoViewSchema.getContentUri();
   /**
    * Compared by notifyChanges to decide whether the image, video and music view URIs must also be
    * notified.
    */
   private static final Uri uriCloudFiles   = CloudFilesSchema.getContentUri();
   private static final Uri uriMusic = MusicViewSchema.getContentUri();
   /**
    * Maps URIs to table, selection, projection and insert values for every data method, and
    * reports whether a URI may be written and which file path it has.
    */
   private final  CloudUriHelper uriHelper = new CloudUriHelper();


   /**
    * Copies seven boolean preferences, keys PREF_KEYS[0] to PREF_KEYS[6], from the caller's bundle
    * into a CSC update intent. Bundle.getBoolean returns false for a missing key, so an absent key
    * becomes an explicit false extra, and the true defaults in applySettings never apply on this
    * path. Returns null only when extras is null.
    */
   private Intent buildCscIntent(Bundle extras) {
      Intent cscIntent = null;

      if (extras != null) {
         cscIntent = new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_CSC_UPDATE");
         cscIntent.putExtra(CloudConstants.PREF_KEYS[0],
             extras.getBoolean(CloudConstants.PREF_KEYS[0]));

         cscIntent.putExtra(CloudConstants.PREF_KEYS[1],
             extras.getBoolean(CloudConstants.PREF_KEYS[1]));
         cscIntent.putExtra(CloudConstants.PREF_KEYS[2],
             extras.getBoolean(CloudConstants.PREF_KEYS[2]));
         cscIntent.putExtra(CloudConstants.PREF_KEYS[3],
             extras.getBoolean(CloudConstants.PREF_KEYS[3]));
         cscIntent.putExtra(CloudConstants.PREF_KEYS[4],
             extras.getBoolean(CloudConstants.PREF_KEYS[4]));
         cscIntent.putExtra(CloudConstants.PREF_KEYS[5],
             extras.getBoolean(CloudConstants.PREF_KEYS[5]));
         cscIntent.putExtra(CloudConstants.PREF_KEYS[6],
                 extras.getBoolean(CloudConstants.PREF_KEYS[6]));

      }
      return cscIntent;

   }

   /**
    * Routes a CSC intent by account state. Without an authenticated default storage the values go
    * only to updateSettingsFromCsc; with one, applySettings turns them into settings events and
    * saves.
    */
   private void handleCscUpdate(Intent cscIntent) {
      boolean accountAvailable = AuthManager.getInstance().isAuthenticated(AuthManager.getInstance()
            .getDefaultStorage());

      if (!accountAvailable) {
         Logger2.info("CloudProvider - Updte from CSC... Cloud account not available, just update the settings");
         SettingsManager.getInstance().updateSettingsFromCsc(cscIntent);
      } else {
         Logger2.info("CloudProvider - Updte from CSC... Cloud account available");
         applySettings(cscIntent);
      }

   }


   /**
    * Reads column 0 of each row, which is cloud_server_id in the projection delete passes, and
    * builds one cache-delete request and one ServerId per row. The cursor stays open; delete
    * closes it after this returns.
    */
   private void removeCachedFiles(Cursor cursor) {
      List<SimpleCacheRequest> requests = new ArrayList<SimpleCacheRequest>();
      List<ServerId> ids = new ArrayList<ServerId>();
      if (cursor != null && cursor.getCount() > 0) {
         // The do-while reads a row before advancing, so the cursor must be placed on the first
         // row first; the getCount check guarantees that row exists.
         cursor.moveToFirst();

         do {
            String id = cursor.getString(0);
            requests.add(new SimpleCacheRequest(new ServerId(id)));
            ids.add(new ServerId(id));
         } while (cursor.moveToNext());
         if (!requests.isEmpty()) {
            CacheHandler.deleteCache(requests, true);
         }
      }
      // The sync task thread starts even when the cursor was null or empty, in which case it gets
      // an empty id list.
      new Thread(new CloudProviderSyncTask(this, ids)).start();
   }

   /**
    * Bulk inserts rows into media_new with one precompiled InsertHelper statement. Column indexes
    * are looked up once, and for each row only keys present and non-null in its ContentValues are
    * bound; other columns are left unbound for that row.
    */
   private void insertMediaRows(SQLiteDatabase db, ContentValues[] values) {

      DatabaseUtils.InsertHelper inserter =
              new DatabaseUtils.InsertHelper(db, "media_new");
      int id = inserter.getColumnIndex("_id");
      int data = inserter.getColumnIndex("_data");
      int size = inserter.getColumnIndex("_size");
      int date_added = inserter.getColumnIndex("date_added");
      int date_modified = inserter.getColumnIndex("date_modified");
      int mime_type = inserter.getColumnIndex("mime_type");

      try {
         // One transaction covers every row. If any execute throws, setTransactionSuccessful is
         // skipped, and endTransaction rolls back all rows inserted so far.
         db.beginTransaction();
         for (ContentValues val : values) {
            // Begins a fresh row before the optional binds, so each ContentValues is inserted on
            // its own.
            inserter.prepareForInsert();
            if(val.getAsInteger("_id") != null)
               inserter.bind(id,val.getAsInteger("_id"));
            if(val.getAsString("_data") != null)
               inserter.bind(data,val.getAsString("_data"));
            if(val.getAsLong("_size") != null)
               inserter.bind(size,val.getAsLong("_size"));
            if(val.getAsLong("date_added") != null)
               inserter.bind(date_added,val.getAsLong("date_added"));
            if(val.getAsLong("date_modified") != null)
               inserter.bind(date_modified,val.getAsLong("date_modified"));
            if(val.getAsString("mime_type") != null)
               inserter.bind(mime_type,val.getAsString("mime_type"));
            inserter.execute();
         }
         db.setTransactionSuccessful();
      } finally {
         // Runs on success and on failure, so the transaction is always ended and the compiled
         // statement released.
         db.endTransaction();
         inserter.close();
      }

   }


   /**
    * Notifies observers of uri. For the cloud files URI or its no-server-op variant, the image,
    * video and music view URIs are notified first. Always returns true, and no caller reads the
    * result.
    */
   private  boolean notifyChanges(Context mContext, Uri uri) {

      if (uri.equals(uriCloudFiles) || uri.equals(CloudFilesSchema.getNoServerOpUri())) {
         mContext.getContentResolver().notifyChange(uriImages, null);
         mContext.getContentResolver().notifyChange(uriVideo, null);
         mContext.getContentResolver().notifyChange(uriMusic, null);
      }

      mContext.getContentResolver().notifyChange(uri, null);

      return true;
   }

   /**
    * Turns the seven preference extras into settings events. A missing extra defaults to true
    * except PREF_KEYS[4], which defaults to false. The value of PREF_KEYS[0] is applied to all
    * four media types under wifiOnlyType "all": an intent with PREF_KEYS[0]=false sends photo,
    * video, music and doc all false in the 14000 event.
    */
   private void applySettings(Intent settingsIntent) {
       Boolean photoSync;
       Logger2.info("updateSettingsAndHandle -" + settingsIntent.getAction());
       photoSync = settingsIntent.getBooleanExtra(CloudConstants.PREF_KEYS[0], true);
       boolean wifiOnly = photoSync;
       Bundle bundle = new Bundle();
       String wifiOnlyType = "all";
       bundle.putString("wifiOnlyType", wifiOnlyType);
       bundle.putBoolean("photo", wifiOnly);
       bundle.putBoolean("video", wifiOnly);
       bundle.putBoolean("music", wifiOnly);
       bundle.putBoolean("doc", wifiOnly);
       SettingsManager.getInstance().handleEvent(new CloudEvent(14000,bundle));

       boolean photo;
       photo = settingsIntent.getBooleanExtra(CloudConstants.PREF_KEYS[1], true);
       SettingsManager.getInstance().handleEvent(new CloudEvent(10000,photo));

       boolean video;
       video = settingsIntent.getBooleanExtra(CloudConstants.PREF_KEYS[2], true);
       SettingsManager.getInstance().handleEvent(new CloudEvent(11000, video));

       boolean music;
       music = settingsIntent.getBooleanExtra(CloudConstants.PREF_KEYS[3], true);
       SettingsManager.getInstance().handleEvent( new CloudEvent(12000, music));


       boolean roaming = settingsIntent.getBooleanExtra(CloudConstants.PREF_KEYS[4],false);

       SettingsManager.getInstance().handleEvent(new CloudEvent(13000, roaming));


       boolean documents = settingsIntent.getBooleanExtra(CloudConstants.PREF_KEYS[5],true);
       SettingsManager.getInstance().handleEvent(new CloudEvent(13002, documents));

       boolean vasProvisioned = settingsIntent.getBooleanExtra(CloudConstants.PREF_KEYS[6],true);
       SettingsManager.getInstance().handleEvent(new CloudEvent(15000, vasProvisioned));

       // Persists once, after all seven events, so the saved settings include every value sent
       // above.
       SettingsManager.getInstance().saveSettings();
   }


   /**
    * Bulk inserts cloudfiles rows the same way insertMediaRows fills media_new: column indexes are
    * resolved once, each row is bound only for keys present and non-null, and all rows share one
    * transaction that rolls back if any insert fails.
    */
   private void insertCloudFiles(SQLiteDatabase db, ContentValues[] values) {

      DatabaseUtils.InsertHelper inserter =
              new DatabaseUtils.InsertHelper(db, "cloudfiles");
      int size = inserter.getColumnIndex("_size");
      int date_added = inserter.getColumnIndex("date_added");
      int date_modified = inserter.getColumnIndex("date_modified");
      int mime_type = inserter.getColumnIndex("mime_type");
      int media_type = inserter.getColumnIndex("media_type");
      int cloud_server_id =
              inserter.getColumnIndex("cloud_server_id");
      int data = inserter.getColumnIndex("_data");
      int title = inserter.getColumnIndex("title");
      int display_name = inserter.getColumnIndex("_display_name");
      int cloud_is_dir = inserter.getColumnIndex("cloud_is_dir");
      int cloud_is_cached = inserter.getColumnIndex("cloud_is_cached");
      int cloud_is_available_offline =
              inserter.getColumnIndex("cloud_is_available_offline");
      int bucket_id = inserter.getColumnIndex("bucket_id");
      int bucket_name = inserter.getColumnIndex("bucket_display_name");
      int server_path = inserter.getColumnIndex("cloud_server_path");
      int cached_path = inserter.getColumnIndex("cloud_cached_path");
      int thumb_path = inserter.getColumnIndex("cloud_thumb_path");
      int cloud_is_available_thumb =
              inserter.getColumnIndex("cloud_is_available_thumb");
      int cloud_last_viewed = inserter.getColumnIndex("cloud_last_viewed");
      int cloud_revision   =  inserter.getColumnIndex("cloud_revision");
      int width = inserter.getColumnIndex("width");
      int height = inserter.getColumnIndex("height");
      int datetaken = inserter.getColumnIndex("datetaken");
      int longitude = inserter.getColumnIndex("longitude");
      int latitude = inserter.getColumnIndex("latitude");
      // The orientation column's index is held under the name rotation and bound from the
      // orientation key below.
      int rotation = inserter.getColumnIndex("orientation");
      int genre = inserter.getColumnIndex("genre_name");
      int year = inserter.getColumnIndex("year");
      int artist = inserter.getColumnIndex("artist");
      int album = inserter.getColumnIndex("album");
      int composer = inserter.getColumnIndex("composer");
      int track  =  inserter.getColumnIndex("track");
      int duration = inserter.getColumnIndex("duration");
      int cloud_coverart_path =
               inserter.getColumnIndex("cloud_coverart_path");

      try {
         db.beginTransaction();
         for (ContentValues val : values) {
            inserter.prepareForInsert();
            if(val.getAsLong("_size") != null)
               inserter.bind(size,val.getAsLong("_size"));
            if(val.getAsLong("date_added") != null)
               inserter.bind(date_added,val.getAsLong("date_added"));
            if(val.getAsLong("date_modified") != null)
               inserter.bind(date_modified,val.getAsLong("date_modified"));
            if(val.getAsString("mime_type") != null)
               inserter.bind(mime_type,val.getAsString("mime_type"));
            if(val.getAsInteger("media_type") != null) {
               inserter.bind(media_type,val.getAsInteger("media_type"));
            }
            if(val.getAsString("cloud_server_id") != null)
               inserter.bind(cloud_server_id,val.getAsString("cloud_server_id"));
            if(val.getAsString("_data") != null)
               inserter.bind(data,val.getAsString("_data"));
            if(val.getAsString("title") != null)
               inserter.bind(title,val.getAsString("title"));
            if(val.getAsString("_display_name") != null)
               inserter.bind(display_name,val.getAsString("_display_name"));
            // InsertHelper stores boolean bindings as 1 or 0.
            if(val.getAsBoolean("cloud_is_dir") != null)
               inserter.bind(cloud_is_dir,val.getAsBoolean("cloud_is_dir"));
            if(val.getAsBoolean("cloud_is_cached") != null)
               inserter.bind(cloud_is_cached,val.getAsBoolean("cloud_is_cached"));
            if(val.getAsBoolean("cloud_is_available_offline") != null)
               inserter.bind(cloud_is_available_offline,val.getAsBoolean("cloud_is_available_offline"));
            if(val.getAsInteger("bucket_id") != null)
               inserter.bind(bucket_id,val.getAsInteger("bucket_id"));
            if(val.getAsString("bucket_display_name") != null)
               inserter.bind(bucket_name,val.getAsString("bucket_display_name"));
            if(val.getAsString("cloud_server_path") != null)
               inserter.bind(server_path,val.getAsString("cloud_server_path"));
            if(val.getAsString("cloud_cached_path") != null)
               inserter.bind(cached_path,val.getAsString("cloud_cached_path"));
            if(val.getAsString("cloud_thumb_path") != null) {
               inserter.bind(thumb_path, val.getAsString("cloud_thumb_path"));
            }
            if(val.getAsBoolean("cloud_is_available_thumb") != null)
               inserter.bind(cloud_is_available_thumb,val.getAsBoolean("cloud_is_available_thumb"));
            if(val.getAsLong("cloud_last_viewed") != null)
               inserter.bind(cloud_last_viewed,val.getAsLong("cloud_last_viewed"));
            if(val.getAsString("cloud_revision") != null)
               inserter.bind(cloud_revision, val.getAsString("cloud_revision"));
            if(val.getAsString("cloud_coverart_path") != null)
               inserter.bind(cloud_coverart_path,val.getAsString("cloud_coverart_path"));

            if(val.getAsInteger("width") != null)
               inserter.bind(width,val.getAsInteger("width"));
            if(val.getAsInteger("height") != null)
               inserter.bind(height,val.getAsInteger("height"));
            if(val.getAsLong("datetaken") != null)
               inserter.bind(datetaken,val.getAsLong("datetaken"));
            if(val.getAsDouble("longitude") != null)
               inserter.bind(longitude,val.getAsDouble("longitude"));
            if(val.getAsDouble("latitude") != null)
               inserter.bind(latitude,val.getAsDouble("latitude"));
            if(val.getAsInteger("orientation") != null) {
               inserter.bind(rotation, val.getAsInteger("orientation"));
            }
            if(val.getAsString("genre_name") != null)
               inserter.bind(genre,val.getAsString("genre_name"));
            if(val.getAsInteger("year") != null)
               inserter.bind(year,val.getAsInteger("year"));
            if(val.getAsString("artist") != null)
               inserter.bind(artist,val.getAsString("artist"));
            if(val.getAsString("album") != null)
               inserter.bind(album,val.getAsString("album"));
            if(val.getAsString("composer") != null)
               inserter.bind(composer,val.getAsString("composer"));
            // track and duration are null-checked through getAsInteger but bound through
            // getAsLong, so the value is written as a long.
            if(val.getAsInteger("track") != null)
               inserter.bind(track,val.getAsLong("track"));
            if(val.getAsInteger("duration") != null) {
               inserter.bind(duration, val.getAsLong("duration"));
            }

            inserter.execute();


         }
         db.setTransactionSuccessful();
      } finally {
         // Ends the transaction and releases the statement on both success and failure.
         db.endTransaction();
         inserter.close();
      }
   }

   /**
    * Empties all five tables with separate statements and no transaction, then notifies the cloud
    * files URI, which also notifies the three view URIs. Cached files are not removed here, unlike
    * in delete.
    */
   public void clearAllTables(){
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      db.execSQL("DELETE FROM cloudfiles");
      db.execSQL("DELETE FROM uploads");
      db.execSQL("DELETE FROM documents");
      db.execSQL("DELETE FROM media_old");
      db.execSQL("DELETE FROM media_new");
      notifyChanges(getContext(),uriCloudFiles);
   }

   /**
    * Moves the current media_new snapshot into media_old. media_old is emptied first so the copied
    * rows don't meet old ones, and media_new is emptied only after the copy. SELECT * needs both
    * tables to have the same columns in the same order. No observers are notified.
    */
   public void backupMediaNew() {
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      db.execSQL("DELETE FROM media_old");
      db.execSQL("INSERT INTO media_old SELECT * FROM media_new;");
      db.execSQL("DELETE FROM media_new");

   }

/**
 * Handles only the cloud files and media_new URIs; only the cloud files insert sends a
 * notification. The return value is always values.length, even when the URI matches neither table
 * and nothing is written.
 */
@Override
public int bulkInsert(Uri uri, ContentValues[] values) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int numInserted = values.length;
    if (numInserted >= 1) {
        if (uri.equals(CloudFilesSchema.getContentUri())) {
            insertCloudFiles(db, values);
            notifyChanges(getContext(), uri);
        }
        else if (uri.equals(MediaNewTableSchema.getContentUri())) {
            insertMediaRows(db, values);
        }
    }
    return numInserted;
  }


    /**
     * Commands are matched by exact method name. Unknown names, and most commands that succeed
     * without producing a value, return null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {

        Logger2.info("CloudProvider - Call : " + method);
        // Authentication is read once here. It answers cloud_available and gates every command in
        // the else branch below.
        int defaultStorage = AuthManager.getInstance().getDefaultStorage();
        boolean isCloudAvailable = AuthManager.getInstance().isAuthenticated(defaultStorage);
        Bundle result = null;

        // These four checks are independent ifs that run whether or not an account is
        // authenticated. Each command name matches at most one of them.
        if (method.equals("request_csc_update")) {
            Logger2.info("CloudProvider - Called : request_csc_update - Extras :" + extras);
           // With a null bundle the CSC request is logged and ignored, and the result stays null.
           if(extras != null) {
               Intent cscIntent = buildCscIntent(extras);

               if(cscIntent != null)  {
                   Logger2.info("CloudProvider : CSC Intent not null");
                   handleCscUpdate(cscIntent);
               }
           }
        }


        if (method.equals("cloud_available")) {
            result = new Bundle();
            Logger2.info("API call : isCloudAvailable = " + isCloudAvailable);
            result.putBoolean("cloudAvailable", isCloudAvailable);
        }
        if (method.equals("cloud_vendor_available")) {
            result = new Bundle();
            // A vendor counts as available whenever an account name is known, whether or not it is
            // authenticated.
            boolean isCloudVendorAvailable = AuthManager.getInstance().getAccountName() != null;
            Logger2.info("API call : isCloudVendorAvailable = " + isCloudVendorAvailable);
            result.putBoolean("cloud_vendor_available", isCloudVendorAvailable);
        }

        if (method.equals("cloud_vendor")) {
            Logger2.debug("API call : cloudvendor uri=" + arg);
            result = new Bundle();
            result.putString("cloud_vendor", CloudConstants.PROVIDER_NAME.toUpperCase());
            Logger2.debug("cloudvendor cloudVendorID = 1, cloudVendorName = " + CloudConstants.PROVIDER_NAME);

        }
        // When not authenticated, every command from is_sync_on onward is only logged, and its
        // result stays null.
        if (!isCloudAvailable) {
            Logger2.info("Cloud isn't available !!! : isCloudAvailable = " + isCloudAvailable);
        } else {
            if (method.equals("is_sync_on")) {
                result = new Bundle();
                // arg must be a decimal integer, otherwise parseInt throws NumberFormatException.
                // For example "3" selects VIDEO, while 0, 5 or any other unmatched number falls to
                // OTHERS.
                int syncType = Integer.parseInt(arg);
                CLOUD_FILE_TYPE mediaType = CLOUD_FILE_TYPE.OTHERS;
                switch (syncType) {
                    case 1:
                        mediaType = CLOUD_FILE_TYPE.PHOTO;
                        break;
                    case 2:
                        mediaType = CLOUD_FILE_TYPE.MUSIC;
                        break;
                    case 3:
                        mediaType = CLOUD_FILE_TYPE.VIDEO;
                        break;
                    case 4:
                        mediaType = CLOUD_FILE_TYPE.DOC;
                        break;
                    default:
                        break;

                }
                boolean isSyncOn = SettingsManager.getInstance().isTypeEnabled(mediaType);
                Logger2.info("API call : isSyncOn = " + isSyncOn);
                result.putBoolean("isSyncOn", isSyncOn);
            }

            else if (method.equals("sync")) {
                Logger2.debug("API call : sync");
                // Only starts a sync; the caller gets a null result.
                CloudManager.getInstance().requestSync();
            }

            else if (method.equals("get_thumbnail")) {
                Logger2.debug("API call : getThumbnail id=" + arg);
                // arg is passed to getFilePath unchanged, and the path it returns goes back as a
                // string under the ThumbnailBitmap key. A null path gives a null result.
                String localThumbUri = CloudManager.getInstance().getFilePath(arg);
                if (localThumbUri != null) {
                    result = new Bundle();
                    result.putString("ThumbnailBitmap", localThumbUri);
                }
            }


            else if (method.equals("get_streaming_URL")) {
                Logger2.debug("API call : getStreamingURL uri=" + arg);
                Uri uri = Uri.parse(arg);
                // The content URI in arg is resolved to the server id that the CloudManager calls
                // below take.
                ServerId serverId = CloudDataStore.getInstance().getServerIdFromUri(uri);

                String streamingUrl = null;
                try {
                    streamingUrl = CloudManager.getInstance().getStreamingUrl(serverId);
                    if(streamingUrl != null) {
                        result = new Bundle();
                        result.putString("STREAMING_URL", streamingUrl);
                    }
                } catch (CloudException e) {
                    e.printStackTrace();
                    result = new Bundle();
                    result.putSerializable("exception",new CloudStore.CloudSerializable(e));

                }

            }


            else if (method.equals("get_download_URL")) {
                Logger2.debug("API call : getDownloadURL uri=" + arg);
                Uri uri = Uri.parse(arg);
                ServerId serverId = CloudDataStore.getInstance().getServerIdFromUri(uri);
                String downloadUrl = null;
                try {
                    downloadUrl = CloudManager.getInstance().getDownloadUrl(serverId);
                    if(downloadUrl != null) {
                        result = new Bundle();
                        result.putString("DOWNLOAD_URL", downloadUrl);
                    }
                } catch (CloudException e) {
                    e.printStackTrace();
                    result = new Bundle();
                    result.putSerializable("exception",new CloudStore.CloudSerializable(e));

                }
            }

            else if (method.equals("prefetch_with_blocking")) {
                Logger2.debug("API call : requestBlockingPrefetch uri=" + arg);
                Uri uri = Uri.parse(arg);
                ServerId serverId = CloudDataStore.getInstance().getServerIdFromUri(uri);
                CLOUD_FILE_TYPE type = CloudDataStore.getInstance().getFileType(serverId);

                // Video files get an exception bundle straight away, and no cache path is
                // requested.
                if (CLOUD_FILE_TYPE.VIDEO == type) {
                    result = new Bundle();
                    // Prefetching not supported for video
                                         result.putSerializable("exception",new CloudStore.CloudSerializable(new CloudException()));

                } else {
                    // A null cache path leaves the result null, which the caller cannot tell apart
                    // from an unauthenticated call.
                    String cachePath = CloudManager.getInstance().getCachedFilePath(serverId);
                    if (cachePath != null) {
                        result = new Bundle();
                        result.putString("CACHED_PATH", cachePath);
                    }
                }
            }
            else if (method.equals("get_share_URL")) {
                Logger2.debug("API call : getShareURL uri=" + arg);
                Uri uri = Uri.parse(arg);
                ServerId serverId = CloudDataStore.getInstance().getServerIdFromUri(uri);
                String downloadUrl = null;
                try {
                    // The value returned under SHARE_URL comes from getThumbnailUrl.
                    downloadUrl = CloudManager.getInstance().getThumbnailUrl(serverId);
                    if(downloadUrl != null) {
                        result = new Bundle();
                        result.putString("SHARE_URL", downloadUrl);
                    }
                } catch (CloudException e) {
                    e.printStackTrace();
                    result = new Bundle();
                    result.putSerializable("exception",new CloudStore.CloudSerializable(e));

                }
            }
            else if (method.equals("download")) {
                Logger2.debug("API call : download uri=" + arg);
// Without a network connection the method returns at once with an exception bundle. A successful
// download returns null.
if(!NetworkStateMonitor.isConnected()) {
    result = new Bundle();
    result.putSerializable("exception", new CloudStore.CloudSerializable(
            new CloudException("Network not available")));
    return result;
}
                Uri uri = Uri.parse(arg);
                ServerId serverId = CloudDataStore.getInstance().getServerIdFromUri(uri);
                try {
                    CloudManager.getInstance().downloadFile(serverId);
                } catch (CloudException e) {
                    e.printStackTrace();
                    result = new Bundle();
                    result.putSerializable("exception",new CloudStore.CloudSerializable(e));

                }

            } else if (method.equals("prefetch")) {
                Logger2.debug("API call : prefetch uri=" + arg);
                Uri uri = Uri.parse(arg);
                ServerId cloudID = CloudDataStore.getInstance().getServerIdFromUri(uri);
                Logger2.debug("requestMakeCache cloudID = " + cloudID + ", mediaType = CLOUD_FILE_TYPE.MUSIC");
                // Queues a file event for the id and returns null.
                CloudManager.getInstance().enqueueFileEvent(cloudID);
            } else if (method.equals("make_available_offline")) {
                Logger2.debug("API call : makeAvailableOffline uri=" + arg);
                Uri uri = Uri.parse(arg);
                ServerId cloudID = CloudDataStore.getInstance().getServerIdFromUri(uri);
                Logger2.debug("requestMakeCache cloudID = " + cloudID.getId());
                // make_available_offline only calls notifyFileUpdated for the resolved id; nothing
                // else is done here.
                CloudManager.getInstance().notifyFileUpdated(cloudID);
            } else if (method.equals("revert_available_offline")) {
                Logger2.debug("API call : revertAvailableOffline uri=" + arg);
                Uri uri = Uri.parse(arg);
                ServerId cloudID = CloudDataStore.getInstance().getServerIdFromUri(uri);
                // The file type is looked up only for the log line; requestCacheFile receives just
                // the id.
                CLOUD_FILE_TYPE mediaType = CloudDataStore.getInstance().getFileType(cloudID);
                Logger2.debug("requestRevertAvailableOffline cloudID = " + cloudID + ", mediaType = " + mediaType);
                CloudManager.getInstance().requestCacheFile(cloudID);
            } else if (method.equals("get_setting_value")) {
                Logger2.debug("API call : get setting value");
                result = SettingsBundles.buildSettingsBundle(1);
            }


        }

        return result;
    }

    /**
     * The URI and the caller's where clause are combined into one selection, and the same
     * selection drives both the id lookup and the delete. Observers are notified only when at
     * least one row was removed.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        QueryParams qparams = uriHelper.buildSelection(uri, where);
        if(qparams.table.equals("cloudfiles")) {
            if(uriHelper.isWritable(uri)) {
                // The server ids must be read before db.delete runs, because afterwards the rows
                // and their ids are gone. Cached files are cleaned up only for writable cloudfiles
                // URIs, but the row delete below runs for every URI.
                Cursor cursor = db.query(qparams.table, new String[] {
                        "cloud_server_id"
                }, qparams.selection, whereArgs, null, null, null);
                removeCachedFiles(cursor);
                if(cursor != null) {
                    cursor.close();
                }

            }
        }

        int count = db.delete(qparams.table, qparams.selection, whereArgs);

        if (count > 0)
            notifyChanges(getContext(), uri);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        ContentValues initialValues;
        if (values != null) {
            // Copies the caller's values, or starts empty when none were given, before
            // buildInsertParams builds the table and values from them.
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        InsertParams iparams = uriHelper.buildInsertParams(uri,initialValues);
        long rowID = db.insert(iparams.table, null, iparams.values);
        // db.insert returns -1 on failure, so a failed insert sends no notification and returns
        // null; on success the new row id is appended to the request URI.
        if (rowID > 0) {
            notifyChanges(getContext(), uri);
            return ContentUris.withAppendedId(uri, rowID);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // CloudManager is set up, first with the application context and then with the provider's
        // context, before the database helper exists.
        CloudManager.getInstance().init(getContext().getApplicationContext());
        CloudManager.getInstance().initialize(getContext());
        dbHelper = new CloudDatabaseHelper(getContext());
        return false;
    }

    /**
     * The database record is loaded even when uriHelper already has a path, so an id with no
     * record always fails with FileNotFoundException. Without a cached path the thumbnail path is
     * served; for photos a cache request for the full file is also queued, but this call still
     * returns the thumbnail. The file is always opened read-only, whatever mode asks for.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uriHelper.getItemPath(uri);
        ServerId cloudId = CloudDataStore.getInstance().getServerIdFromUri(uri);
        CloudValues record;
        try {
            record = CloudDataStore.getInstance().getCloudRecord(cloudId);
        } catch (CloudRecordNotFoundException e) {
            throw new FileNotFoundException("URI " + uri + " doesn't have cached path");
        }
        if(path == null) {
            path = record.getThumbPath();
            CLOUD_FILE_TYPE fileType = record.getFileType();
            if(fileType == CLOUD_FILE_TYPE.PHOTO) {
                CloudCacheRequest req = new CloudCacheRequest(cloudId, fileType,
                        record.getServerPath());
                CacheHandler.enqueueCache(req);
            }
        }
        if(path != null) {
            File file = new File(path);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            throw new FileNotFoundException("URI " + uri + " doesn't have cached path");
        }
    }

    /**
     * If the database cannot be opened, the exception is printed and null is returned. Otherwise
     * uriHelper fills the builder and supplies projection, selection, group-by and limit, and the
     * caller's sort order is used as given.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor result = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();

        }
        if(db != null) {
            QueryParams params = uriHelper.buildQuery(qb, uri, projection, selection, selectionArgs);

            result = qb.query(db, params.projection, params.selection, params.selectionArgs, params.groupBy, null, sortOrder,params.limit);

            if (result != null) {
                // Ties the cursor to the request URI, so notifyChanges calls for that URI reach
                // the cursor's observers.
                result.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The selection is built from the URI and the caller's selection, as in delete.
        SQLiteDatabase db =  dbHelper.getReadableDatabase();
        QueryParams params = uriHelper.buildSelection(uri, selection);
        int count = db.update(params.table, values, params.selection, selectionArgs);

        // For example, values {media_type: 4} update the rows silently, while {media_type: 1}, or
        // values without media_type, notify the URI.
        if (count > 0)
        {
            // Updates that set media_type to 4 are not notified
            boolean restoreKey = (values.containsKey("media_type") && values
                    .getAsInteger("media_type") != null && values
                    .getAsInteger("media_type") == 4) ? false
                    : true;

            if (restoreKey) {
                notifyChanges(getContext(), uri);
            }
        }
        return count;
    }

}
